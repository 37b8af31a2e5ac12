/*
 * Shows a character's photos in a scrolling list, in one of two modes chosen by isCategoryMode:
 * photos grouped by story episode, or photos grouped by purchasable album (section). The spinner
 * lists the group titles with "All Photos" first, and createPhotoListAdapter or createAlbumAdapter
 * filters LoadDataManager data by the spinner's current text into two index-aligned lists: items
 * and their group titles. Each list row shares one layout, sized once by layoutItemView, and shows
 * a group header only where its title differs from the row before, so items must arrive grouped
 * consecutively. onResume rebuilds the current adapter while keeping the scroll position. The
 * album adapter fetches and caches prices through getSkuDetails, and onPurchaseData hands
 * completed purchases to PurchaseApi.
 */
package com.solrodex.smap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrodex.smap.api.PurchaseApi;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.model.Album;
import com.solrodex.smap.model.AlbumItem;
import com.solrodex.smap.model.ScenarioPhoto;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.ui.ScenarioSpinnerAdapter;
import com.solrodex.smap.ui.UnreadImageView;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailActivity extends BillingActivity {

    String characterId;
    private String characterName;
    private ArrayList<String> categoryTitles;

    ListView photoListView;
    Spinner scenarioSpinner;

    ImageView storyButton;
    ImageView collectionButton;

    int storyButtonId, collectionButtonId;

    private View.OnClickListener toggleClickListener;

    /**
     * Four-value margin sets passed to adjustView or setViewMargin alongside each view's size;
     * their meaning comes from those helpers.
     */
    private final int storyButtonMargins[] = {6, 10, 8, 0};
    private final int collectionButtonMargins[] = {0, 10, 6, 0};
    private final int spinnerMargins[] = {6, 10, 6, 6};
    private final int categoryMarkMargins[] = {6, 4, 3, 6};
    private final int categoryTitleMargins[] = {0, 6, 6, 0};
    private final int lineMargins[] = {6, 0, 6, 6};
    private final int unreadMargins[] = {0, 3, 3, 0};
    private final int priceLabelMargins[] = {10, 15, 10, 0};
    private final int textBaseMargins[] = {0, 0, 6, 6};
    private final int episodeNameMargins[] = {12, 0, 12, 12};
    private final int photoTitleMargins[] = {12, 0, 12, 0};
    private final int photoLayoutMargins[] = {6, 0, 5, 6};

    static boolean isDebugFlagA = false;
    static boolean isDebugFlagB = false;

    /**
     * True shows episode categories and false shows albums; createSpinnerAdapter and onResume both
     * branch on it, and it starts true to match the story button being tagged "on".
     */
    boolean isCategoryMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both button ids are resolved by name, then reused for findViewById once the layout is
        // set.
        storyButtonId = getResourceIdTypeId("iv_storyBtn");
        collectionButtonId = getResourceIdTypeId("iv_collectionBtn");

        setContentView(this.mConfig.getLayoutId("photo_detail_activity_layout"));
        this.characterId = this.getIntent().getStringExtra("characterId");
        LoadDataManager loadData = LoadDataManager.getInstance();
        this.characterName = loadData.getChapterName(characterId);

        this.setToolbarBack("page_title_photo_detail", new String[]{this.characterName});

        this.setNavigationbar();

        // A single listener serves both toggle buttons.
        this.toggleClickListener = new StoryToggleClickListener(this);


        this.storyButton = (ImageView) this.findViewById(storyButtonId);
        this.storyButton.setOnClickListener(toggleClickListener);
        // The "on"/"off" tags and matching drawables mark the story toggle as selected at start,
        // in step with isCategoryMode being true.
        this.storyButton.setTag("on");
        this.storyButton.setImageResource(getResourceIdTypeDrawable("x02_07_btn_story_on"));

        this.collectionButton = (ImageView) this.findViewById(collectionButtonId);
        this.collectionButton.setOnClickListener(toggleClickListener);
        this.collectionButton.setTag("off");
        this.collectionButton.setImageResource(getResourceIdTypeDrawable("x02_07_btn_collection_off"));

        // The story/collection toggle is shown only when the character has sections. Otherwise it
        // is hidden, and these buttons give no way to reach album mode.
        if(loadData.hasSections(this.characterId)){
            this.storyButton.setVisibility(View.VISIBLE);
            this.collectionButton.setVisibility(View.VISIBLE);
        }else{
            this.storyButton.setVisibility(View.GONE);
            this.collectionButton.setVisibility(View.GONE);
        }

        this.scenarioSpinner = (Spinner) this.findViewById(this.mConfig.getResourceId("spn_scenarioSelect","id"));
        // Built while isCategoryMode is still true, so the spinner starts with episode category
        // titles.
        this.scenarioSpinner.setAdapter(this.createSpinnerAdapter());
        this.scenarioSpinner.setBackgroundDrawable(this.mConfig.getDrawable("x02_07_allphoto"));
        this.scenarioSpinner.setOnItemSelectedListener(new ScenarioSelectListener(this));

        this.adjustView(storyButton, 150, 51, storyButtonMargins);
        this.adjustView(collectionButton, 150, 51, collectionButtonMargins);
        this.adjustView(scenarioSpinner, 308, 18, spinnerMargins);

        // No adapter is set on the list here.
        this.photoListView = (ListView) this.findViewById(this.mConfig.getResourceId("lv_photo", "id"));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds only when the list already shows at least one row. Before any adapter has
        // filled it, getChildAt(0) is null and nothing happens.
        if(this.photoListView.getChildAt(0)!=null){

            // Saves the first visible position and the pixel offset of its top edge, so swapping
            // in a new adapter does not jump back to the top. Example: item 5 scrolled 40 px above
            // the list top gives getTop() of -40, and setSelectionFromTop(5, -40) restores that
            // view.
            int lastFirstVisibleItem = this.photoListView.getFirstVisiblePosition();
            int lastTopVisibleOffset = this.photoListView.getChildAt(0).getTop();

            // A fresh adapter re-reads LoadDataManager, so lock, unread and status changes made
            // elsewhere appear on return.
            if(this.isCategoryMode){
                this.photoListView.setAdapter(this.createPhotoListAdapter());
            }else{
                this.photoListView.setAdapter(this.createAlbumAdapter());
            }
            this.photoListView.setSelectionFromTop(lastFirstVisibleItem, lastTopVisibleOffset);
        }
    }


    /**
     * Both branches use the same spinner layout and text view and differ only in the title list.
     * That list is also kept in the categoryTitles field, which holds album titles in album mode.
     */
    public ArrayAdapter<String> createSpinnerAdapter() {

        ScenarioSpinnerAdapter adapter;

        if (this.isCategoryMode) {

            this.categoryTitles = this.getCategoryTitles();
            adapter = new ScenarioSpinnerAdapter(this, this.mConfig.getLayoutId("custam_spinner_item"), this.mConfig.getResourceId("tv_text1","id"), this.categoryTitles);

        } else {

            this.categoryTitles = this.getAlbumTitles();
            adapter = new ScenarioSpinnerAdapter(this, this.mConfig.getLayoutId("custam_spinner_item"), this.mConfig.getResourceId("tv_text1","id"), this.categoryTitles);

        }

        return adapter;

    }

    /**
     * Returns "All Photos" followed by the title of each episode that has at least one photo, in
     * episode order. Example: episodes A (2 photos), B (0), C (1) give ["All Photos", title(A),
     * title(C)], so the spinner never offers an empty filter.
     */
    public ArrayList<String> getCategoryTitles() {
        ArrayList<String> categoryTitles = new ArrayList<String> ();

        List<StoryItem> stories = LoadDataManager.getInstance().getEpisodes(this.characterId);
        categoryTitles.add("All Photos");

        for (int i = 0; i < stories.size(); i++) {

            StoryItem story = stories.get(i);

            if(story.getPhotos().size()!=0){
                categoryTitles.add(this.getCategoryTitle(story));
            }
        }

        return categoryTitles;

    }


    /**
     * Unlike getCategoryTitles, adds every section's title, including sections with no photos.
     */
    public ArrayList<String> getAlbumTitles() {
        ArrayList<String> albumTitles = new ArrayList<String>();

        List<Album> sections = LoadDataManager.getInstance().getSections(this.characterId);
        albumTitles.add("All Photos");

        for (int i = 0; i < sections.size(); i++) {
            Album section = sections.get(i);
            albumTitles.add(section.getTitle());
        }

        return albumTitles;
    }


    /**
     * Builds two parallel lists where index i of each describes the same photo. Photos stay
     * grouped by episode in episode order, which the header logic in PhotoListAdapter.getView
     * depends on.
     */
    public PhotoListAdapter createPhotoListAdapter() {

        List<StoryItem> stories = LoadDataManager.getInstance().getEpisodes(this.characterId);

        ArrayList<ScenarioPhoto> scenarioPhotos = new ArrayList<ScenarioPhoto>();
        ArrayList<String> categoryTitles = new ArrayList<String>();

        Spinner spinner = (Spinner) this.findViewById(this.mConfig.getResourceId("spn_scenarioSelect","id"));
        // The selection is the spinner's title text, so filtering compares strings. The literal
        // "All Photos" must match the first entry added by getCategoryTitles.
        String selectedSpinnerItem = (String) spinner.getSelectedItem();

        for (int i = 0; i < stories.size(); i++) {

            StoryItem story = stories.get(i);
            for (int j = 0; j < story.getPhotos().size(); j++) {
                ScenarioPhoto scenarioPhoto = story.getPhotos().get(j);

                // Example: with "All Photos" selected and episodes A (a1, a2) and C (c1), the
                // result is photos [a1, a2, c1] with titles [A, A, C]. Selecting title(C) gives
                // only [c1] with [C].
                if (selectedSpinnerItem.equals("All Photos")) {
                    scenarioPhotos.add(scenarioPhoto);
                    categoryTitles.add(this.getCategoryTitle(story));
                } else {
                    if (selectedSpinnerItem.equals(this.getCategoryTitle(story))) {
                        scenarioPhotos.add(scenarioPhoto);
                        categoryTitles.add(this.getCategoryTitle(story));
                    }
                }

            }
        }

        PhotoListAdapter photoAdapter = new PhotoListAdapter(this, scenarioPhotos, categoryTitles);

        return photoAdapter;

    }


    /**
     * Album counterpart of createPhotoListAdapter. It keeps albums in section order with each
     * album's items consecutive, paired index by index with the album title.
     */
    public AlbumAdapter createAlbumAdapter() {

        List<Album> sections = LoadDataManager.getInstance().getSections(this.characterId);

        ArrayList<AlbumItem> albumPhotos = new ArrayList<AlbumItem>();
        ArrayList<String> albumTitles = new ArrayList<String>();

        Spinner spinner = (Spinner) this.findViewById(this.mConfig.getResourceId("spn_scenarioSelect","id"));
        String selectedSpinnerItem = (String) spinner.getSelectedItem();

        for (int i = 0; i < sections.size(); i++) {

            Album album = sections.get(i);

            for (int j = 0; j < album.getPhotos().size(); j++) {

                AlbumItem albumItem = album.getPhotos().get(j);

                // Same rule as the episode list: "All Photos" keeps every item, and any other text
                // keeps only items whose album title equals it.
                if (selectedSpinnerItem.equals("All Photos")) {
                    albumPhotos.add(albumItem);
                    albumTitles.add(album.getTitle());
                } else {
                    if (selectedSpinnerItem.equals(album.getTitle())) {
                        albumPhotos.add(albumItem);
                        albumTitles.add(album.getTitle());
                    }
                }

            }
        }

        AlbumAdapter albumAdapter = new AlbumAdapter(this, albumPhotos, albumTitles);

        return albumAdapter;

    }


    /**
     * Sizes and styles a newly inflated row. It runs only on inflation because recycled rows keep
     * these settings, so getView only fills in content.
     */
    private void layoutItemView(View v) {

        RelativeLayout photoLayout = (RelativeLayout) v.findViewById(this.mConfig.getResourceId("rl_photo","id"));
        RelativeLayout textBaseLayout = (RelativeLayout) v.findViewById(this.mConfig.getResourceId("rl_textBase","id"));
        ImageView categoryMark = (ImageView) v.findViewById(this.mConfig.getResourceId("iv_categoryMark","id"));
        ImageView line = (ImageView) v.findViewById(this.mConfig.getResourceId("iv_line","id"));
        ImageView photo = (ImageView) v.findViewById(this.mConfig.getResourceId("iv_photo","id"));
        ImageView textBase = (ImageView) v.findViewById(this.mConfig.getResourceId("iv_textBase","id"));
        TextView categoryTitle = (TextView) v.findViewById(this.mConfig.getResourceId("tv_categoryTitle","id"));
        TextView episodeName = (TextView) v.findViewById(this.mConfig.getResourceId("tv_episodeName","id"));
        TextView photoTitle = (TextView) v.findViewById(this.mConfig.getResourceId("tv_photoTitle","id"));
        TextView priceLabel = (TextView) v.findViewById(this.mConfig.getResourceId("tv_priceLabel","id"));
        UnreadImageView photoUnread = (UnreadImageView) v.findViewById(this.mConfig.getResourceId("uiv_photoUnread","id"));


        this.adjustView(categoryMark, 14, 14, this.categoryMarkMargins);

        this.setViewMargin(categoryTitle, this.categoryTitleMargins);
        // Text sizes are set in pixel units using the value getTextSize returns for each base
        // size.
        categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getTextSize(10));
        categoryTitle.setGravity(Gravity.TOP);

        Paint textPaint = categoryTitle.getPaint();
        // Paint.descent() is positive, so the top padding is negative, shifting the title up by
        // the font's descent.
        float descent = - textPaint.descent();
        categoryTitle.setPadding(0, (int)descent, 0, 0);


        this.adjustView(line, 308, 1, this.lineMargins);
        this.adjustView(photoLayout, 103, 154, this.photoLayoutMargins);
        this.adjustView(photo, 103, 154, new int[] {0,0,0,0});
        this.adjustView(photoUnread, 14, 14, this.unreadMargins);

        this.setViewMargin(priceLabel, this.priceLabelMargins);
        priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getTextSize(10));

        this.adjustView(textBaseLayout, 200, 154, this.textBaseMargins);
        this.adjustView(textBase, 200, 154, new int[] {0,0,0,0});

        this.setViewMargin(episodeName, this.episodeNameMargins);
        episodeName.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getTextSize(10));

        this.setViewMargin(photoTitle, this.photoTitleMargins);
        photoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getTextSize(9));

    }


    /**
     * Episode-mode list adapter. getItem and getItemId carry no data; rows and photo views are
     * tagged with their position instead.
     */
    class PhotoListAdapter extends BaseAdapter {

        Context context;
        ArrayList<ScenarioPhoto> photos;

        private ArrayList<String> categoryTitles;
        private View.OnClickListener itemClickListener;

        public PhotoListAdapter(Context context, ArrayList<ScenarioPhoto> photos, ArrayList<String> categoryTitles) {

            this.context = context;
            this.photos = photos;
            this.categoryTitles = categoryTitles;

            // One click listener is created per adapter and shared by every row.
            this.itemClickListener = new PhotoItemClickListener(this, PhotoDetailActivity.this);

        }


        @Override
        public int getCount() {
            return this.photos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A row is inflated and laid out only when the list offers no recycled view to reuse.
            if(v == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                v = inflater.inflate(PhotoDetailActivity.this.mConfig.getLayoutId("photo_detail_listview_layout"), null);
                layoutItemView(v);
            }

            ScenarioPhoto scenarioPhoto = this.photos.get(position);
            // Every branch below sets the header's visibility, because a recycled row may carry
            // the previous row's state.
            LinearLayout titleBase = (LinearLayout) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("title_layout", "id"));

            // The header appears on the first row and wherever the title differs from the previous
            // row. Example: titles [A, A, C] show headers on rows 0 and 2 and hide the one on row
            // 1.
            if (position == 0) {
                titleBase.setVisibility(View.VISIBLE);
                ImageView categoryMark = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_categoryMark","id"));
                categoryMark.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_00_category_mark"));
                TextView categoryTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_categoryTitle","id"));
                categoryTitle.setText(this.categoryTitles.get(position));
                categoryTitle.setTextColor(PhotoDetailActivity.this.getResourceIdTypeColor("site_color"));
            } else {
                if (this.categoryTitles.get(position).equals(this.categoryTitles.get(position - 1))) {
                    titleBase.setVisibility(View.GONE);
                } else {
                    titleBase.setVisibility(View.VISIBLE);
                    ImageView categoryMark = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_categoryMark","id"));
                    categoryMark.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_00_category_mark"));
                    TextView categoryTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_categoryTitle","id"));
                    categoryTitle.setText(this.categoryTitles.get(position));
                    categoryTitle.setTextColor(PhotoDetailActivity.this.getResourceIdTypeColor("site_color"));
                }
            }

            // The listener is set again on every call because the status 1 branch clears it.
            // Without this, a recycled coming-soon row would stay unclickable.
            v.setTag(position);
            v.setOnClickListener(this.itemClickListener);

            ImageView line = (ImageView) v.findViewById(PhotoDetailActivity.this.getResourceIdTypeId("iv_line"));
            line.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x02_01_line"));

            ImageView photo = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_photo","id"));
            ImageView textBase = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_textBase","id"));
            textBase.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x02_07_textbase_content"));
            TextView episodeTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_episodeName","id"));
            TextView photoTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_photoTitle","id"));

            photo.setTag(position);

            UnreadImageView photoUnread = (UnreadImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("uiv_photoUnread","id"));
            photoUnread.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x02_01_unread"));
            // The unread badge is reset first so a recycled row does not keep it. Only unlocked
            // photos with status 0 then show or hide it.
            photoUnread.setVisibility(View.GONE);
            photoUnread.setAnimation(null);

            // With status 0, a locked photo shows the key image. An unlocked one shows its cached
            // thumbnail, or the tap image when none is found. Status 1 shows coming-soon and
            // removes the click listener.
            if (scenarioPhoto.getStatus()==0) {

                if (scenarioPhoto.isLocked()) {
                    photo.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_photo_key"));
                } else {

                    //未読
                    if(scenarioPhoto.isUnread()){
                        photoUnread.showUnread();
                    }else{
                        photoUnread.hideUnread();
                    }

                    // Thumbnails are looked up by name in the stillCache/Thumbnail folder under
                    // the app cache directory.
                    Bitmap bitmap = ImageLoader.loadThumbnail(this.context,
                            scenarioPhoto.getThumbnailName(),
                            PhotoDetailActivity.this.getCacheDir().getAbsolutePath()
                                    + "/stillCache/Thumbnail/");

                    if(bitmap!=null){
                        photo.setImageBitmap(null);
                        photo.setImageBitmap(bitmap);
                    }else{
                        photo.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_photo_tap"));
                    }


                }

            } else if (scenarioPhoto.getStatus() == 1) {
                photo.setImageResource(PhotoDetailActivity.this.mConfig.getResourceId("x00_photo_comingsoon", "drawable"));
                v.setOnClickListener(null);
            }

            episodeTitle.setText(scenarioPhoto.getEpisodeName());
            episodeTitle.setTextColor(PhotoDetailActivity.this.getResourceIdTypeColor("photo_chapter_title_color"));
            photoTitle.setText(scenarioPhoto.getTitle());
            photoTitle.setTextColor(PhotoDetailActivity.this.getResourceIdTypeColor("photo_title_color"));


            return v;

        }

    }




    /**
     * Album-mode list adapter. Rows are tagged with their position, and prices are looked up once
     * per product and kept in priceCache for the life of this adapter instance.
     */
    class AlbumAdapter extends BaseAdapter {

        /**
         * Created lazily by getCachedPrice. Since onResume builds a new adapter, cached prices do
         * not outlive a rebuild.
         */
        private ArrayList<PriceEntry> priceCache;
        Context context;
        ArrayList<AlbumItem> albumPhotos;
        private ArrayList<String> albumTitles;
        private View.OnClickListener itemClickListener;

        public AlbumAdapter(Context context, ArrayList<AlbumItem> albumPhotos, ArrayList<String> albumTitles) {

            this.context = context;
            this.albumPhotos = albumPhotos;
            this.albumTitles = albumTitles;

            this.itemClickListener = new AlbumItemClickListener(this, PhotoDetailActivity.this);

        }


        @Override
        public int getCount() {
            return this.albumPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            if(v == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                v = inflater.inflate(PhotoDetailActivity.this.mConfig.getLayoutId("photo_detail_listview_layout"), null);
                layoutItemView(v);
            }

            AlbumItem albumItem = this.albumPhotos.get(position);

            v.setTag(position);
            // Unlike the episode adapter, every row here keeps the click listener, coming-soon
            // rows included.
            v.setOnClickListener(this.itemClickListener);

            LinearLayout titleBase = (LinearLayout) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("title_layout", "id"));

            // Same header rule as PhotoListAdapter, comparing album titles with the previous row;
            // the title colour is not set here.
            if (position == 0) {
                titleBase.setVisibility(View.VISIBLE);
                ImageView categoryMark = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_categoryMark","id"));
                categoryMark.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_00_category_mark"));
                TextView categoryTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_categoryTitle","id"));
                categoryTitle.setText(this.albumTitles.get(position));
            } else {
                if (this.albumTitles.get(position).equals((this.albumTitles.get(position - 1)))) {
                    titleBase.setVisibility(View.GONE);
                } else {
                    titleBase.setVisibility(View.VISIBLE);
                    ImageView categoryMark = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_categoryMark","id"));
                    categoryMark.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_00_category_mark"));
                    TextView categoryTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_categoryTitle","id"));
                    categoryTitle.setText(this.albumTitles.get(position));
                }
            }

            ImageView line = (ImageView) v.findViewById(PhotoDetailActivity.this.getResourceIdTypeId("iv_line"));
            line.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x02_01_line"));

            ImageView photo = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_photo","id"));
            ImageView textBase = (ImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("iv_textBase","id"));
            textBase.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x02_07_textbase_content"));
            TextView episodeTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_episodeName","id"));
            TextView photoTitle = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_photoTitle","id"));

            photo.setTag(position);

            if (albumItem.getStatus()==0) {


                Bitmap bitmap = ImageLoader.loadThumbnail(this.context,
                                albumItem.getThumbnailName(),
                                PhotoDetailActivity.this.getCacheDir().getAbsolutePath() + "/stillCache/Thumbnail/");

                // A found thumbnail is shown as is, without a price. Otherwise the product price and
                // a purchase image are shown.
                if(bitmap!=null){
                    ((TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_priceLabel", "id"))).setText(null);
                    photo.setImageBitmap(null);
                    photo.setImageBitmap(bitmap);
                }else{
                    //商品情報表示
                    TextView priceLabel = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_priceLabel", "id"));
                    // Shows the product's price text, which is empty when no price could be found.
                    priceLabel.setText(this.buildPriceText(albumItem.getProductId()));

                    // Only the first row of each product group shows the album's content image,
                    // and later rows show the buy placeholder. Example: product ids [p1, p1, p2]
                    // give content images on rows 0 and 2 and the buy image on row 1.
                    if (this.isFirstInGroup(position)) {
                        Bitmap bitmap2 = this.loadContentBitmap(albumItem.getProductId());
                        // Cleared first so that a failed content load leaves the recycled row
                        // blank rather than showing its previous image.
                        photo.setImageBitmap(null);
                        if(bitmap2!=null){
                            photo.setImageBitmap(bitmap2);
                        }
                    } else {
                        photo.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x00_photo_buy"));
                    }

                }


            } else if (albumItem.getStatus() == 1) {

                //商品情報表示
                TextView priceLabel = (TextView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("tv_priceLabel", "id"));
                // Coming-soon rows show no price.
                priceLabel.setText(null);

                photo.setImageResource(PhotoDetailActivity.this.mConfig.getResourceId("x00_photo_comingsoon", "drawable"));

            }

            UnreadImageView photoUnread = (UnreadImageView) v.findViewById(PhotoDetailActivity.this.mConfig.getResourceId("uiv_photoUnread","id"));
            photoUnread.setImageDrawable(PhotoDetailActivity.this.mConfig.getDrawable("x02_01_unread"));
            photoUnread.setAnimation(null);

            LoadDataManager loadManager = LoadDataManager.getInstance();

            // The badge shows only when both the item's album and the item itself are unread.
            Album album = loadManager.findSection(PhotoDetailActivity.this.characterId, albumItem.getProductId());
            if(album.isUnread()&&albumItem.isUnread()){
                photoUnread.showUnread();
            }else{
                photoUnread.hideUnread();
            }

            episodeTitle.setText(albumItem.getEpisodeName());
            episodeTitle.setTextColor(PhotoDetailActivity.this.getResourceIdTypeColor("photo_chapter_title_color"));
            photoTitle.setText(albumItem.getTitle());
            photoTitle.setTextColor(PhotoDetailActivity.this.getResourceIdTypeColor("photo_title_color"));



            return v;

        }

        /**
         * Returns null when the album has no image path. Otherwise it loads that path from the
         * content folder under the app files directory, and the result may also be null.
         */
        private Bitmap loadContentBitmap(String productId){

            LoadDataManager loadManager = LoadDataManager.getInstance();
            Album album = loadManager.findSectionById(productId);
            String imPath = album.getImagePath();

            Bitmap bitmap = null;
            if(imPath==null){
                return  null;
            }else{
                String albumPath = getFilesDir().getAbsolutePath() + "/content/";

                bitmap = ImageLoader.loadBitmap(imPath, albumPath);
            }

            return bitmap;


        }

        //前と違う商品ラベルに変わるか
        private boolean isFirstInGroup(int position){
            if(position==0){
                return true;
            } else{
                if(this.albumPhotos.get(position).getProductId().equals(this.albumPhotos.get(position - 1).getProductId())){
                    return false;
                }else{
                    return true;
                }
            }
        }

        /**
         * Returns an empty string when no price is known. Otherwise it fills the format string
         * with the album's total photo count, then the price text. Example: an album of 3 photos
         * priced "1.99" gives format(fmt, 3, "1.99").
         */
        private String buildPriceText(String productId){

            Album album = LoadDataManager.getInstance().findSectionById(productId);

            //価格はキャッシュから取得
            String price = this.getCachedPrice(productId);

            if(price==null){
                return "";
            }else{
                int photoCount = album.getPhotos().size();
                return String.format(PhotoDetailActivity.this.mConfig.getString("text_format_photo_detail_album_price"), photoCount, price);

            }


        }

        /**
         * Looks up the price by linear search of priceCache. On a miss, it asks getSkuDetails
         * about this one product and reads "price" from the first entry. Only successful results
         * are cached, so a null, empty or unparsable reply returns null and the query runs again
         * on the next getView.
         */
        private String getCachedPrice(String productId){

            if(this.priceCache==null){
                this.priceCache = new ArrayList<PriceEntry>();
            }

            for(int i=0; i< this.priceCache.size(); i++){
                PriceEntry priceEntry = this.priceCache.get(i);
                if(productId.equals(priceEntry.getProductId())){
                    return priceEntry.getPrice();
                }
            }


            ArrayList<String> productIds = new ArrayList<String>();
            productIds.add(productId);
            ArrayList<String> skuDetails = PhotoDetailActivity.this.getSkuDetails(productIds);

            String price = null;
            if(skuDetails!=null&&skuDetails.size()!=0){
                try {
                    JSONObject itemDetail = new JSONObject(skuDetails.get(0));
                    PriceEntry priceEntry = new PriceEntry();
                    priceEntry.setProductId(productId);
                    priceEntry.setPrice(itemDetail.getString("price"));
                    this.priceCache.add(priceEntry);
                    price = priceEntry.getPrice();
                } catch (JSONException e) {

                }
            }

            return price;
        }

        /**
         * Pairs a product id with its price text for priceCache.
         */
        class PriceEntry{

            private String productId;
            private String price;

            public String getProductId() {
                return this.productId;
            }

            public void setProductId(String productId) {
                this.productId = productId;
            }

            public String getPrice() {
                return this.price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

        }

    }

    @Override
    public void onPurchaseData(String productId, String ticket){

        logDebug("onIabSuccess(): jo: " + productId+ " sig: " + ticket);

        // PurchaseCallback receives this activity and is given to the API to handle the
        // registration result.
        PurchaseCallback callback = new PurchaseCallback(this);

        try {
            JSONObject json = new JSONObject(productId);
            String resultProductId = JsonUtil.getString(json, "productId");

            logDebug("onIabSuccess()_PurchaseRegistPhotoAlbumApi: productId: " + resultProductId);
            PurchaseApi api = new PurchaseApi(PhotoDetailActivity.this);
            api.registerPurchase(callback, resultProductId, ticket, productId);
        } catch (JSONException e) {
        }
    }

}
