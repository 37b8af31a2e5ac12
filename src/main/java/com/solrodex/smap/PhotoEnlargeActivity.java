/*
 * Shows one still full-screen, cropped or framed to the display, with a tap label that fades in
 * over it. onCreate builds a PhotoEnlargeInfo from the intent's "still_type" and id extras through
 * loadStillInfo, and finishes at once if none results. fitImageToScreen then decodes the still
 * through PhotoEnlargeInfo.loadBitmap and paints it into a screen-sized bitmap for the main view.
 * The intent is the shared state: onSaveInstanceState copies its extras for the current type into
 * the bundle, and onRestoreInstanceState writes them back. A tap on the image closes the screen,
 * and onSave stores the still and reports the outcome.
 */
package com.solrodex.smap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.model.AlbumItem;
import com.solrodex.smap.model.CommonEntry;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;

/**
 * 画像を拡大表示する
 * 
 */
public class PhotoEnlargeActivity extends BaseActivity {
    /** ログタグ */
    static final String logTag = PhotoEnlargeActivity.class.getSimpleName();

    /** 画面部品 */
    ImageView tapLabel; // tapタグ
    private ImageView mainImage; // スチル

    /** アニメーション */
    AlphaAnimation fadeInAnimation; // フェードイン
    /**
     * The hold animation (opaque for 3000 ms) and the fade-out animation (2000 ms) are created in
     * onResume but not started there; only the fade-in gets the listener.
     */
    AlphaAnimation holdAnimation; // 表示
    AlphaAnimation fadeOutAnimation; // フェードアウト
    Animation.AnimationListener animationListener;
    /**
     * Still shown on this screen; it is null only when loadStillInfo found nothing, and then the
     * activity finishes before any other method uses it.
     */
    PhotoEnlargeInfo stillInfo;

    /**
     * 画像の解像度・アスペクト比と端末のサイズから適切な画像サイズ・Bitmap表示領域を求める
     */
    private void fitImageToScreen() {
        // fitting display size
        int displayWidth = SgpUtility.getDisplayWidth(this);
        int displayHeight = SgpUtility.getDisplayHeight(this);
        Logger.debug(logTag, "displayWidth = " + displayWidth + " displayHeight = " + displayHeight);

        // Decodes the still from disk again; imageBitmap must be non-null here, since its width
        // and height are read right after.
        Bitmap imageBitmap = stillInfo.loadBitmap();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        float density = dm.density;
        Logger.debug(logTag, "density " + density);

        int imageWidth = imageBitmap.getWidth();
        int imageHeight = imageBitmap.getHeight();
        Logger.debug(logTag, "imageWidth = " + imageWidth + " imageHeight = " + imageHeight);

        // scale set
        float scaleWidth = 1f * displayWidth / imageWidth;
        // scaleWidth fits the image to the display width and scaleHeight fits it to the display
        // height; the larger of the two is the factor that covers the whole screen.
        float scaleHeight = 1f * displayHeight / imageHeight;
        Logger.debug(logTag, "scaleWidth = " + scaleWidth + " scaleHeight = " + scaleHeight);

        // scale * size = real image size on App
        int app_scaledImageHeight = (int) (imageHeight * scaleWidth);
        // app_scaledImageHeight is the image height after fitting to the width, and
        // app_scaledImageWidth is the width after fitting to the height; whichever overshoots the
        // display gives the amount to cut.
        int app_scaledImageWidth = (int) (imageWidth * scaleHeight);
        int cutSize;
        int marginSize;
        int startX;
        int endX = imageWidth;
        int startY = 0;
        int endY = imageHeight;
        // When fitting to the width would leave the picture shorter than the screen, it is fitted
        // to the height and equal strips are cut from the left and right. For example, a 1000x1000
        // image on a 1080x1920 screen gives scaleWidth 1.08 and scaleHeight 1.92. The width-fitted
        // height is 1080, under 1920, so cutSize is 1920 - 1080 = 840, startX is (int)(420 / 1.92)
        // = 218 and endX is 782, a 564-pixel-wide source that fills the screen.
        if (app_scaledImageHeight < displayHeight && scaleWidth < scaleHeight) {
            cutSize = app_scaledImageWidth - displayWidth;
            // cutSize is in screen pixels; dividing each half by scaleHeight turns it back into
            // source pixels.
            startX = (int) (cutSize / 2 / scaleHeight);
            endX = imageWidth - (int) (cutSize / 2 / scaleHeight);
            marginSize = 0;
        } else {
            // Otherwise the image is fitted to the width and equal strips are cut from the top
            // and bottom.
            cutSize = app_scaledImageHeight - displayHeight;
            // Same conversion with scaleWidth: a 1080x2400 image on a 1080x1920 screen has
            // scaleWidth 1, so a cutSize of 480 keeps source rows 240 to 2160.
            startY = (int) (cutSize / 2 / scaleWidth);
            endY = imageHeight - (int) (cutSize / 2 / scaleWidth);
            startX = 0;
            // Above a scaleWidth of 1.17, the picture keeps its own size: the source is a
            // screen-sized window centred on it. For example, a 720x1280 image on a 1080x1920
            // screen gives a marginSize of 180, so the source runs from x = -180 to 900 and from
            // y = -320 to 1600, with bars around the picture.
            if (scaleWidth > 1.17) {
                // Only this branch makes marginSize non-zero; the Rect below widens the source by
                // it on both sides.
                marginSize = (displayWidth - imageWidth) / 2;
                startY = (imageHeight - displayHeight) / 2;
                endY = startY + displayHeight;
            } else {
                marginSize = 0;
            }
        }
        Logger.debug(logTag, "cutSize = " + cutSize);

        Canvas canvas = new Canvas();
        // A new display-sized bitmap is made on every call, and the drawBitmap below scales the
        // src window onto all of it.
        Bitmap bitmap = Bitmap.createBitmap(displayWidth, displayHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);

        // marginSize applies on x only; the y range already carries its offsets from the branches
        // above.
        Rect src = new Rect(startX - marginSize, startY, endX + marginSize, endY);

        Rect dist = new Rect(0, 0, displayWidth, displayHeight);

        // drawBitmap stretches src onto dist with no Paint; target pixels whose source lies
        // outside imageBitmap stay as they were created.
        canvas.drawBitmap(imageBitmap, src, dist, null);

        // release main view
        mainImage.setImageBitmap(null);

        // set main view image
        mainImage.setImageBitmap(bitmap);
    }

    /**
     * Builds the still's data from the intent extras according to "still_type". "story" takes
     * every field straight from the extras, and "album" looks up an AlbumItem by character,
     * product and still id. "inviter" and "invitee" each look up a CommonEntry by still id,
     * through two different LoadDataManager methods. A missing or unknown type returns null. The
     * bundle argument is not read; restored values reach this method through the intent.
     */
    public PhotoEnlargeInfo loadStillInfo(Bundle savedInstanceState) {
        PhotoEnlargeInfo enlargeInfo = null;
        String stillType = getIntent().getStringExtra("still_type");
        LoadDataManager manager = LoadDataManager.getInstance();

        try {
            if ("story".equals(stillType)) {
                String characterId = getIntent().getStringExtra("photo_character_id");
                String stillId = getIntent().getStringExtra("photo_still_id");
                String photoMessage = getIntent().getStringExtra("photo_message");
                String photoTitle = getIntent().getStringExtra("photo_title");
                String photoFileName = getIntent().getStringExtra("photo_file_name");

                enlargeInfo = new PhotoEnlargeInfo();
                enlargeInfo.setCharacterId(characterId);
                enlargeInfo.setStillId(stillId);
                enlargeInfo.setMessage(photoMessage);
                enlargeInfo.setTitle(photoTitle);
                enlargeInfo.setStillType(stillType);
                enlargeInfo.setFileName(photoFileName);

            } else if ("album".equals(stillType)) {

                String characterId = getIntent().getStringExtra("photo_character_id");
                String productId = getIntent().getStringExtra("photo_product_id");
                String stillId = getIntent().getStringExtra("photo_still_id");
                AlbumItem album = manager.findOption(characterId, productId, stillId);
                enlargeInfo = new PhotoEnlargeInfo(album);

                enlargeInfo.setStillType(stillType);
                
            } else if ("inviter".equals(stillType)) {

                String stillId = getIntent().getStringExtra("photo_still_id");

                CommonEntry entry = manager.findCommonEntryById(stillId);
                enlargeInfo = new PhotoEnlargeInfo(entry);

                enlargeInfo.setStillType(stillType);
                
            } else if ("invitee".equals(stillType)) {

                String stillId = getIntent().getStringExtra("photo_still_id");

                CommonEntry entry = manager.findCommonEntry(stillId);
                enlargeInfo = new PhotoEnlargeInfo(entry);
                enlargeInfo.setStillType(stillType);
                
            }
        } catch (NullPointerException e) {
            // Any NullPointerException in the lookups or constructors, such as a lookup returning
            // null, yields null, so onCreate closes the screen.
            enlargeInfo = null;
        }

        return enlargeInfo;
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("photo_enlarge_activity_layout"));

        // 写真拡大に必要な情報を読み込む
        stillInfo = loadStillInfo(savedInstanceState);
        // Finishing inside onCreate makes Android skip onResume, so that method never meets the
        // unset tapLabel.
        if (stillInfo == null) {
            this.finish();
            return;
        }
        setToolbarSave("page_title_photo_enlarge", new String[] {
            stillInfo.getTitle()
        });

        /*
         * ヘッダ・フッタ削除
         */
        ((LinearLayout) findViewById(mConfig.getResourceId("titleBar", "id"))).setVisibility(View.GONE);

        /*
         * メイン画像処理
         */
        mainImage = (ImageView) findViewById(mConfig.getResourceId("iv_main", "id"));
        // Tapping anywhere on the still closes the screen.
        mainImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Needs mainImage from the line above and the stillInfo loaded earlier.
        fitImageToScreen();

        /*
         * tapLabel
         */
        tapLabel = (ImageView) findViewById(mConfig.getResourceId("iv_tapLabel", "id"));
        // The label has to be assigned here because onResume starts its fade-in right after
        // onCreate.
        tapLabel.setImageDrawable(mConfig.getDrawable("x02_14_tap")); // 画像設定

        /*
         * メッセージ表示画面 非表示
         */
        ((RelativeLayout) findViewById(mConfig.getResourceId("layout_msg", "id"))).setVisibility(View.GONE);
    };

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // System.gc only asks the runtime for a collection; the runtime may ignore it.
        System.gc();
    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Puts back the extras that onSaveInstanceState stored for the same type, so the intent
        // holds them again; loadStillInfo and onSaveInstanceState both read the intent. A missing
        // or unknown type copies nothing.
        String stillType = savedInstanceState.getString("still_type");
        if ("story".equals(stillType)) {
            getIntent().putExtra("photo_character_id", savedInstanceState.getString("photo_character_id"));
            getIntent().putExtra("photo_still_id", savedInstanceState.getString("photo_still_id"));
            getIntent().putExtra("photo_message", savedInstanceState.getString("photo_message"));
            getIntent().putExtra("photo_title", savedInstanceState.getString("photo_title"));
            getIntent().putExtra("photo_file_name", savedInstanceState.getString("photo_file_name"));
        } else if ("album".equals(stillType)) {

            getIntent().putExtra("photo_character_id", savedInstanceState.getString("photo_character_id"));
            getIntent().putExtra("photo_product_id", savedInstanceState.getString("photo_product_id"));
            getIntent().putExtra("photo_still_id", savedInstanceState.getString("photo_still_id"));

        } else if ("inviter".equals(stillType)) {
            
            getIntent().putExtra("photo_still_id", savedInstanceState.getString("photo_still_id"));
            
        } else if ("invitee".equals(stillType)) {
            
            getIntent().putExtra("photo_still_id", savedInstanceState.getString("photo_still_id"));
            
        }
    }

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The label fades in over 1000 ms whenever the screen resumes, with new animation objects
        // created on each resume.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1000);

        holdAnimation = new AlphaAnimation(1, 1);
        holdAnimation.setDuration(3000);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(2000);

        // Only the fade-in carries the listener; what follows its end is up to
        // TapLabelAnimationListener.
        animationListener = new TapLabelAnimationListener(this);
        fadeInAnimation.setAnimationListener(animationListener);
        tapLabel.startAnimation(fadeInAnimation);
    }

    /** Subクラス */
    class PhotoEnlargeInfo {
        /**
         * Data for one still. loadBitmap uses stillType to pick the directory that fileName is
         * read from, so the type must be set after either constructor runs.
         */
        private String fileName; // 写真ファイル名
        private String message; // 写真メッセージ
        private String characterId; // キャラクターID
        private String productId;
        private String title;
        private String stillId;
        private String stillType;
        private AlbumItem albumItem;

        public PhotoEnlargeInfo() {

        }

        /**
         * Copies the entry's values but no character id; the caller sets the type afterwards.
         */
        public PhotoEnlargeInfo(CommonEntry entry) {
            this.stillId = entry.getStillId();
            this.productId = entry.getProductId();
            this.title = entry.getTitle();
            this.message = entry.getMessage();
            this.fileName = entry.getFileName();
        }

        /**
         * Keeps the AlbumItem itself as well as copying its still id, file name, title and
         * message.
         */
        public PhotoEnlargeInfo(AlbumItem album) {
            this.stillId = album.getStillId();
            this.fileName = album.getFileName();
            this.title = album.getTitle();
            this.message = album.getMessage();
            this.albumItem = album;
        }

        public String getStillType() {
            return stillType;
        }

        public void setStillId(String stillId) {
            this.stillId = stillId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setCharacterId(String characterId) {
            this.characterId = characterId;
        }

        public String getTitle() {
            return title;
        }

        public void setStillType(String stillType) {
            this.stillType = stillType;
        }

        public String getMessage() {
            return message;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Reads the file again on every call, with nothing cached in this object. "story" and
         * "album" stills come from the cache directory's stillCache folder, and "inviter" and
         * "invitee" stills come from the files directory's content folder. Any other type gives
         * null.
         */
        public Bitmap loadBitmap() {
            Bitmap imageBitmap = null;
            if ("story".equals(stillType)) {
                imageBitmap = ImageLoader.readBitmap(PhotoEnlargeActivity.this, fileName, PhotoEnlargeActivity.this
                        .getCacheDir().getAbsoluteFile()
                        + "/stillCache/");
            } else if ("album".equals(stillType)) {
                imageBitmap = ImageLoader.readBitmap(PhotoEnlargeActivity.this, fileName, PhotoEnlargeActivity.this
                        .getCacheDir().getAbsoluteFile()
                        + "/stillCache/");
            } else if ("inviter".equals(stillType)) {
                imageBitmap = ImageLoader.readBitmap(PhotoEnlargeActivity.this, fileName, PhotoEnlargeActivity.this
                        .getFilesDir().getAbsoluteFile()
                        + "/content/");
            } else if ("invitee".equals(stillType)) {
                imageBitmap = ImageLoader.readBitmap(PhotoEnlargeActivity.this, fileName, PhotoEnlargeActivity.this
                        .getFilesDir().getAbsoluteFile()
                        + "/content/");
            }
            ;
            return imageBitmap;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the still type, even when it is null, and then exactly the intent keys that
        // loadStillInfo reads for that type.
        String stillType = getIntent().getStringExtra("still_type");
        outState.putString("still_type", getIntent().getStringExtra("still_type"));

        if ("story".equals(stillType)) {
            outState.putString("photo_character_id", getIntent().getStringExtra("photo_character_id"));
            outState.putString("photo_still_id", getIntent().getStringExtra("photo_still_id"));
            outState.putString("photo_message", getIntent().getStringExtra("photo_message"));
            outState.putString("photo_title", getIntent().getStringExtra("photo_title"));
            outState.putString("photo_file_name", getIntent().getStringExtra("photo_file_name"));
        } else if ("album".equals(stillType)) {
            outState.putString("photo_character_id", getIntent().getStringExtra("photo_character_id"));
            outState.putString("photo_product_id", getIntent().getStringExtra("photo_product_id"));
            outState.putString("photo_still_id", getIntent().getStringExtra("photo_still_id"));
        } else if ("inviter".equals(stillType)) {
            outState.putString("photo_still_id", getIntent().getStringExtra("photo_still_id"));
        } else if ("invitee".equals(stillType)) {
            outState.putString("photo_still_id", getIntent().getStringExtra("photo_still_id"));
        }

    }
    
    public void onSave(View view){
        // Decodes the still again and passes it to ImageLoader.saveBitmap with its file name,
        // title and type; the boolean result picks the saved or failed message.
        boolean saved = ImageLoader.saveBitmap(mActivity, stillInfo.loadBitmap(), stillInfo.getFileName(), stillInfo.getTitle(), stillInfo.getStillType());
        if (saved) {
            SgpUtility.showMessage(mActivity, mConfig.getString("dialog_msg_still_enlarge_saved"));
        } else {
            SgpUtility.showMessage(mActivity, mConfig.getString("dialog_msg_still_enlarge_failed"));
        }
    }

}
