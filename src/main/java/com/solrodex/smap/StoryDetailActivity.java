/*
 * Shows one story episode together with its buy or read button. onCreate takes the characterId and
 * scenarioId extras and looks up the StoryItem in LoadDataManager. It shows the item's detail
 * image from the local content directory, or shows a progress layout and starts an
 * ImageDownloadTask. It then picks the button image and listener from the item's status and
 * purchase flag. As a BillingActivity it receives purchase results in onPurchaseData, which takes
 * the productId from the purchase JSON and sends it, with the signature and the raw data, to
 * PurchaseRegistApi, which reports to a StoryDetailRegistListener.
 */
package com.solrodex.smap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.BaseApi;
import com.solrodex.smap.api.ImageDownloadTask;
import com.solrodex.smap.api.PurchaseRegistApi;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.JsonUtil;
import com.solrodex.smap.model.StoryItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ストーリー詳細 <br>
 * 
 */
public class StoryDetailActivity extends BillingActivity {

    /** ログ用TAG */
    static final String TAG = StoryDetailActivity.class.getSimpleName();

    /** 作品id */
    String characterId;

    /** エピソードId */
    String scenarioId;

    /** 購入済みかどうか */
    boolean isRead = false;

    static boolean isDownloading = false;

    BaseApi.DownloadCallback downloadCallback = new StoryDetailLoadListener(this);

    /**
     * 詳細画像の取得<br>
     * 
     * @param item 選択したエピソード
     */
    private void loadDetailImage(final StoryItem item) {
        ImageView imageView = (ImageView) findViewById(mConfig
                .getResourceId("iv_storyDetail", "id"));
        imageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        LinearLayout progress = (LinearLayout) findViewById(mConfig
                .getResourceId("layout_detailProgress", "id"));
        Bitmap bitmap = ImageLoader.loadBitmap(item
                .getImageFile(), getFilesDir().getAbsolutePath() + "/content/");
        // A locally cached bitmap is shown at once with the progress layout hidden. Otherwise the
        // progress layout stays visible while the image is downloaded.
        if (bitmap != null) {
            imageView.setImageBitmap(null);
            imageView.setImageBitmap(bitmap);
            progress.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            adjustImageView(imageView, imageView.getDrawable(), SgpUtility.getDisplayWidth(this));
        } else {
            progress.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            try {

                imageView.setTag(item.getImageUrl());
                ImageDownloadTask task = new ImageDownloadTask(this, imageView,
                        progress, null);
                // The task gets four strings in this order: image URL, local file name, width and
                // height. For example, a width of 640 is passed as "640".
                task.execute(item.getImageUrl(), item
                        .getImageFile(),
                        String.valueOf(item.getImageWidth()),
                        String.valueOf(item.getImageHeight()));

            } catch (Exception e) {
                // If creating or starting the task throws, the progress layout is hidden and the
                // empty image view is shown instead.
                progress.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            // Runs right after the task starts, so it measures whatever drawable the view holds at
            // that moment, not the downloaded image.
            adjustImageView(imageView, imageView.getDrawable(), SgpUtility.getDisplayWidth(this));
        }
    }

    @Override
    public void onPurchaseData(String purchaseData, String signature) {
        StoryDetailRegistListener registCallback = new StoryDetailRegistListener(this);
        String productId = null;
        try {
            // If purchaseData is not valid JSON, the JSONException is caught and no registration
            // request is sent.
            JSONObject obj = new JSONObject(purchaseData);
            productId = JsonUtil.getString(obj, "productId");
            logDebug("onIabSuccess()_PurchaseRegistScenarioApi: productId: " + productId);
            PurchaseRegistApi restClient = new PurchaseRegistApi(this);
            restClient.request(registCallback, productId, signature, purchaseData);
        } catch (JSONException e) {
            //ERRORなので処理しない
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(mConfig.getLayoutId("story_detail_activity_layout"));

        setToolbarBack("page_title_story_info", null);

        setNavigationbar();

        // シナリオID取得
        final Intent intent = getIntent();

        characterId = intent.getStringExtra("characterId");
        scenarioId = intent.getStringExtra("scenarioId");

        final StoryItem item = LoadDataManager.getInstance()
                .findEpisode(characterId, scenarioId);

        // 詳細画像表示
        loadDetailImage(item);

        // ボタンの設定
        final ImageView buyReadButton = (ImageView) findViewById(mConfig
                .getResourceId("iv_buyReadBtn", "id"));
        // isRead is set only for status 0. Purchase flag 1 gets the read image with
        // StoryDetailPlayClickListener, and any other flag gets the buy image with
        // StoryDetailReadClickListener. A status other than 0 or 1 leaves the button as the layout
        // defined it.
        if (item.getStatus() == 0) {

            isRead = (item.getPurchaseFlag() == 1);
            if (isRead) {
                // すでに購入済みの場合
                buyReadButton.setImageResource(mConfig.getResourceId("x03_02_btn_read", "drawable"));
                buyReadButton.setOnClickListener(new StoryDetailPlayClickListener(this));
            } else {
                // まだ未購入の場合
                buyReadButton.setImageResource(mConfig.getResourceId("x03_02_btn_buy", "drawable"));
                buyReadButton.setOnClickListener(new StoryDetailReadClickListener(this));
            }
        } else if (item.getStatus() == 1) {
            // Coming Soon画像と設定
            buyReadButton.setImageResource(mConfig.getResourceId("x03_02_btn_comingsoon", "drawable"));

            // リスナ削除
            buyReadButton.setOnClickListener(null);
        }

        // The button is sized to half the display width, so 1080 px gives 540 px.
        adjustImageView(buyReadButton, buyReadButton.getDrawable(),
                (SgpUtility.getDisplayWidth(mActivity) / 2), new Integer[]{0, 35, 0, 35});
    }

}
