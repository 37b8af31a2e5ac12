package com.solrodex.smap;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.ui.UnreadImageView;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MailInfoActivity extends BaseActivity {

    private class MailListAdapter extends ArrayAdapter {

        private final List<Chapter> characters;
        private final Context context;

        private final String contentDir;

        public MailListAdapter(final Context context, final List<Chapter> characters) {

            super(context, 0, characters);

            this.characters = characters;
            this.context = context;
            this.contentDir = this.context.getFilesDir().getAbsolutePath() + "/content/";
        }

        public Chapter getCharacter(final int position) {
            return this.characters.get(position);
        }

        @Override
        public int getCount() {
            return this.characters.size();
        }

        @Override
        public Object getItem(final int position) {
            return getCharacter(position);
        }

        @Override
        public View getView(final int position, View contentView, final ViewGroup parent) {

            if (contentView == null) {
                contentView = inflater.inflate(mConfig.getLayoutId("mail_info_listview_layout"), null);
            }

            final ImageView characterImage = (ImageView) contentView.findViewById(mConfig.getResourceId("iv_character", "id"));
            final UnreadImageView unreadImage = (UnreadImageView) contentView.findViewById(mConfig.getResourceId("uiv_unread", "id"));

            final Chapter character = this.characters.get(position);

            if (StringUtils.isNotBlank(character.getCharacterImage())) {

                final Bitmap bitmap = ImageLoader.loadBitmap(character.getCharacterImage(), this.contentDir);

                if (bitmap != null) {
                    characterImage.setImageBitmap(null);
                    characterImage.setImageBitmap(bitmap);
                    characterImage.setVisibility(ImageView.VISIBLE);
                }
                adjustImageView(characterImage,characterImage.getDrawable(),SgpUtility.getDisplayWidth(context));

                unreadImage.setImageDrawable(mConfig.getDrawable("x02_01_unread"));

                if (ApiClient.getInstance().hasUnreadMail(mApplication.getOwnerId(), character.getId())) {
                    unreadImage.showUnread();
                } else {
                    unreadImage.hideUnread();
                }
            } else {

                characterImage.setVisibility(ImageView.GONE);
                unreadImage.setVisibility(ImageView.GONE);
            }
            return contentView;
        }
    }

    private ListView listView;

    private ArrayAdapter<Chapter> adapter;

    private LayoutInflater inflater;

    private AdapterView.OnItemClickListener createItemClickListener() {

        return new MailInfoItemClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(mConfig.getLayoutId("mail_info_activity_layout"));

        this.setToolbarBack("page_title_mail_info",null);
        this.setNavigationbar();

        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        this.listView = (ListView) findViewById(mConfig.getResourceId("lv_characterList", "id"));
        this.adapter = new MailInfoActivity.MailListAdapter(this, LoadDataManager.getInstance().getChapters());
        listView.setAdapter(this.adapter);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(createItemClickListener());
    }

    @Override
    protected void onDestroy() {

        this.listView = null;
        this.adapter = null;
        this.inflater = null;
        super.onDestroy();
    }
}
