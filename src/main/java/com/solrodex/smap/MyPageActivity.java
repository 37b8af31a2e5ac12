/*
 * Builds the home screen and decides, on each launch, whether to show it or first send the player
 * elsewhere. onCreate reloads preferences and hands any client ID to ScenarioManager. Unless
 * isIlligalTransition reports true, it then either calls inisialize or starts unpacking the
 * content archive behind a progress dialog. inisialize sends a first start to name entry, the
 * prologue or onInitialDataLoad, and a later start to data loading or straight to
 * createActivityView, which inflates the layout and wires each button to its listener.
 * changePhoto, changeStartImage and the three unread-icon methods fill in the parts that depend on
 * progress and run again from onResume, while onDestroy releases the image field, mDialog and the
 * banner.
 */
package com.solrodex.smap;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.loader.ApiClient;
import com.solrodex.smap.loader.LoadDataManager;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.scenario.ScenarioManager;
import com.solrodex.smap.ui.BannerView;
import com.solrodex.smap.ui.ObservableScrollView;
import com.solrodex.smap.ui.UnreadImageView;

public final class MyPageActivity extends BaseActivity {
    /** ホームイメージ. */
    private Bitmap image = null;
    /* ================================================================================================================== */
    /*   コールバック                                                                                                     */
    /* ================================================================================================================== */
    /** リスナー： 全起動ダウンロードコールバック. */
    ScenarioDownloadApi.DownloadCallback mListener = new MyPageListener(this);

    /* ================================================================================================================== */
    /*   看板振分け処理                                                                                                   */
    /* ================================================================================================================== */
    /*--------------------------------------------------------------------------------------------*/
    /**
     * 画面の初期化  画像
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 設定の読み込み
        PrefsManager prefs = PrefsManager.initInstance(mActivity);
        prefs.reloadPrefs(mActivity);
        // クライアントIDがあればシナリオマネージャに設定する
        String clientId = SgpApplication.getInstance(mActivity).getClientId();
        // Both null and the empty string are skipped, so ScenarioManager is left untouched when
        // the application has no client ID.
        if (clientId != null && !clientId.equals("")) {
            ScenarioManager.getInstance().setClientId(clientId);
        }

        // 実行パターンが正しいかのチェック、イリーガルな遷移の時は何もしない
        if (!isIlligalTransition()) {
            // 初期表示ビューの呼び出し
            if (isTarFileUnpacked()) { // 解凍処理済みをチェック
                // Content is already unpacked, so routing can start at once.
                inisialize();
            } else { // 解凍処理をまだしていない場合、解凍
                // Otherwise unpackTarFile shows a progress dialog and the unpack result goes to
                // DeploymentCallback rather than continuing here.
                unpackTarFile();
            }
        }

    }

    /**
     * Chooses one next step from the first-start flag, the stored player name, the prologue flag
     * and whether LoadDataManager has its data. Example: a first start with a player name but an
     * unread prologue reaches startPrologue, and nothing on this screen is drawn.
     */
    public void inisialize() {
        if (isFirstStarting()) { // 新規起動時の処理
            logDebug("初回起動");

            if (!ScenarioManager.getInstance().hasPlayerName()) {
                // プレイヤー氏名が取得できていないため先に入力画面を表示させる
                Intent intent = new Intent(this, NameRegistrationActivity.class);
                // This activity is not finished here, so it stays on the back stack beneath name
                // entry.
                startActivity(intent);

            } else {
            	if (isReadPrologue()) { // プロローグを読んでいれば共通プロローグ終了後の初期データ取得処理
            		onInitialDataLoad();

            	} else {
                    startPrologue();
            	}
            }
        // 二回目以降の起動
        } else {
            if (!LoadDataManager.getInstance().isDataDownloaded()) { // 二回目以降の起動時にデータがダウンロードされていなければ
                                                       // 必要データを取得する
                 logDebug("初回以外の起動 且つ 全起動データ取得処理：" + isLoadingDataDownloaded());
                 // Loading is started with this activity as its context; this branch draws nothing
                 // itself.
                 LoadDataManager.initialize(this); // 各データの取得

            } else { // 二回目以降の起動時に各データがダウンロード済みならアクティビティ表示処理を行う
                this.createActivityView();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * 画面の初期化　画面描画  <br/>
     * 各種データは取得済みで、画面描画とデータセットを行う
     *
     */
    public void createActivityView() {
        // An exit request carried in the intent, or an illegal transition, stops drawing before
        // any view exists; onResume deals with both of those cases.
        final Intent myPageActivityIntent = getIntent();
        // exitフラグ有り、またはイリーガル遷移の場合は何もしない
        if (myPageActivityIntent.getBooleanExtra("exit", false) || isIlligalTransition()) {
            return;
        }

        // 初回起動ではなく、プロローグを読んでいない場合は共通プロローグを開始する
        if (!isFirstStarting()) {
            // プロローグを読んでいない場合
            if (!isReadPrologue()) {
                // A returning player who has not read the prologue is sent there before
                // setContentView, so no views are built on this pass.
                logDebug("共通プロローグスタート");
                startPrologue();
                return;
            }
        }

        // Every lookup below depends on this layout. changePhoto and the unread-icon methods test
        // their views for null, which is how they do nothing when called before this line has run.
        setContentView(mConfig.getLayoutId("mypage_activity_layout"));
        // ツールバー部の設定
        setToolbar("page_title_myroom", null);
        setNavigationbar();

        // 「新着インフォメーション」の設定
        LinearLayout layout_news = (LinearLayout) findViewById(getResourceIdTypeId("layout_news"));
        layout_news.setOnClickListener(new NewsClickListener(this));
        ImageView iv_news = (ImageView) findViewById(getResourceIdTypeId("iv_news"));
        iv_news.setImageDrawable(mConfig.getDrawable("x02_01_seeallnews"));

        // Height scales the news header from a 320-wide design in which it is 111.5 tall; on a
        // 720-pixel-wide display that is 720 * 111.5 / 320 = 250.875, truncated to 250.
        int height = (int) (SgpUtility.getDisplayWidth(getApplicationContext())
                * 111.5F / 320.0F);
        Integer[] margins = new Integer[] {5, 5, 5, 5};
        adjustImageView(iv_news, iv_news.getDrawable(), height, margins, 16);

        // 新着インフォメーション記事の表示
        FrameLayout layout_infomation = (FrameLayout) findViewById(getResourceIdTypeId("fl_infomation"));
        layout_infomation.setBackgroundDrawable(mConfig.getDrawable("x02_01_news"));

        TextView tv_news = (TextView) findViewById(getResourceIdTypeId("tv_news"));
        tv_news.setText(LoadDataManager.getInstance().getNewsText());
        tv_news.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel());
        tv_news.setTextColor(getResourceIdTypeColor("mypage_news_color"));
        tv_news.setOnTouchListener(new NewsTouchListener(this));

        // マイページ画像の表示
        ImageView iv_mypage = (ImageView) findViewById(getResourceIdTypeId("iv_mypage"));
        iv_mypage.setOnClickListener(new MyPageClickListener(this));

        // ライン
        ImageView iv_line1 = (ImageView) findViewById(getResourceIdTypeId("iv_line1"));
        iv_line1.setImageDrawable(mConfig.getDrawable("x02_01_line"));

        // 「ストーリーを再開する」「あなたの恋を始める」ボタンの設定
        ImageView iv_startBtn = (ImageView) findViewById(getResourceIdTypeId("iv_startBtn"));
        // The start button is only sized here; its image and listener depend on whether a story
        // has begun and are set in changeStartImage.
        adjustImageView(iv_startBtn, iv_startBtn.getDrawable(), SgpUtility.getDisplayWidth(this) - 10);

        // 「ブックマーク」ボタンの設定
        ImageView iv_bookmarkBtn = (ImageView) findViewById(getResourceIdTypeId("iv_bookmarkBtn"));
        iv_bookmarkBtn.setImageDrawable(mConfig.getDrawable("x02_01_bookmark"));
        // Bookmark and photo album share a row, so each gets half the display width less 10; at
        // 720 pixels wide that is 350.
        adjustImageView(iv_bookmarkBtn, iv_bookmarkBtn.getDrawable(), (SgpUtility.getDisplayWidth(this) / 2) - 10);
        iv_bookmarkBtn.setOnClickListener(new BookmarkClickListener(this));

        // 「フォトアルバム」ボタンの設定
        ImageView iv_photoBtn = (ImageView) findViewById(getResourceIdTypeId("iv_photoBtn"));
        iv_photoBtn.setImageDrawable(mConfig.getDrawable("x02_01_photoalbum"));
        adjustImageView(iv_photoBtn, iv_photoBtn.getDrawable(), (SgpUtility.getDisplayWidth(this) / 2) - 10);
        iv_photoBtn.setOnClickListener(new PhotoAlbumClickListener(this));

        // 「メールボックス」ボタンの設定
        ImageView iv_mailboxBtn = (ImageView) findViewById(getResourceIdTypeId("iv_mailboxBtn"));
        // Only a mail_type of exactly "1" shows the button; any other value, null included, hides
        // its whole layout.
        if ("1".equals(mConfig.getString("mail_type"))) {
            iv_mailboxBtn.setImageDrawable(mConfig.getDrawable("x02_01_extra"));
            adjustImageView(iv_mailboxBtn, iv_mailboxBtn.getDrawable(), (SgpUtility.getDisplayWidth(this) - 10));
            iv_mailboxBtn.setOnClickListener(new MenuMailClickListener(this));
        } else {
            RelativeLayout mailboxLayout = (RelativeLayout) findViewById(getResourceIdTypeId("layout_mailbox"));
            mailboxLayout.setVisibility(View.GONE);
        }

        // ライン
        ImageView iv_line2 = (ImageView) findViewById(getResourceIdTypeId("iv_line2"));
        iv_line2.setImageDrawable(mConfig.getDrawable("x02_01_line"));

        // 「いいね」ボタンの設定
        ImageView iv_likeBtn = (ImageView) findViewById(getResourceIdTypeId("iv_likeBtn"));
        iv_likeBtn.setImageDrawable(mConfig.getDrawable("x02_01_like"));
        iv_likeBtn.setOnClickListener(new LikeClickListener(this));

        // 「Facebookで共有」ボタンの設定
        ImageView iv_facebookBtn = (ImageView) findViewById(getResourceIdTypeId("iv_facebookBtn"));
        iv_facebookBtn.setImageDrawable(mConfig.getDrawable("x02_01_facebook"));
        iv_facebookBtn.setOnClickListener(new FacebookClickListener(this));

        // 「Twitterで共有」ボタンの設定
        ImageView iv_twitterBtn = (ImageView) findViewById(getResourceIdTypeId("iv_twitterBtn"));
        iv_twitterBtn.setImageDrawable(mConfig.getDrawable("x02_01_twitter"));
        iv_twitterBtn.setOnClickListener(new TwitterClickListener(this));

        // 「メールで送信」ボタンの設定
        ImageView iv_mailBtn = (ImageView) findViewById(getResourceIdTypeId("iv_mailBtn"));
        iv_mailBtn.setImageDrawable(mConfig.getDrawable("x02_01_mail"));
        iv_mailBtn.setOnClickListener(new ShareClickListener(this));

        // バナー
        if (isBannerType()) {
            // スクローラーをリスナ登録
            ObservableScrollView scrollView = (ObservableScrollView) findViewById(
                    getResourceIdTypeId("osv_scrollView"));
            scrollView.setOnScrollChangedListener(new ScrollBannerCallback(this));

            String url = "";
            BannerView banner = (BannerView) findViewById(getResourceIdTypeId("bv_Banner"));
            Drawable background = mConfig.getDrawable("x02_01_banner");
            Drawable nextBtn = mConfig.getDrawable("x02_01_seeall_apps");
            // 接続先環境ごとのバナーURL
            switch (mConfig.getEnvironment()) {
                // Each environment number selects its own banner URL key; any other value leaves
                // url as the empty string it started with.
                case 0:
                    url = mConfig.getString("banner_url_pro");
                    break;
                case 1:
                    url = mConfig.getString("banner_url_stg");
                    break;
                case 2:
                    url = mConfig.getString("banner_url_dev");
                    break;
                default:
                    break;
            }
            banner.setup(background, nextBtn, url, new SeeAllAppsClickListener(this), new NeedInternetClickListener(this));
            banner.refresh();
            ImageView iv_Line3 = (ImageView) findViewById(getResourceIdTypeId("iv_line3"));
            iv_Line3.setImageDrawable(mConfig.getDrawable("x02_01_line"));

        } else {
            // Without a banner the whole block is hidden, and iv_line3 is styled only in the
            // banner branch.
            View layout_Banner = findViewById(getResourceIdTypeId("layout_banner"));
            layout_Banner.setVisibility(View.GONE);
        }

        // 初回起動ではない場合動的要素に関わる処理を実装
        if (!isFirstStarting()) {
            // These five calls draw the parts that change with progress; on a first start they are
            // skipped and those views keep what the layout gives them.
            changePhoto();
            changeStartImage();
            startAlbumUnread();
            startNewsUnread();
            startMailUnread();
        }
    }

    /* ================================================================================================================== */
    /*   ステータス値チェック                                                                                             */
    /* ================================================================================================================== */
    /*--------------------------------------------------------------------------------------------*/
    /**
     * ホームの写真を設定する.
     */
    private void changePhoto() {
        // マイページ画像の表示
        if (findViewById(getResourceIdTypeId("iv_mypage")) != null) {
            ImageView iv_mypage = (ImageView) findViewById(getResourceIdTypeId("iv_mypage"));
            LoadDataManager loadDataManager = LoadDataManager.getInstance();
            PrefsManager prefsManager = PrefsManager.getInstance();

            // With a story started, the photo is the image of the chapter that holds the saved
            // current episode; if the episode or chapter lookup fails, the view keeps its previous
            // picture and click listener.
            if (ScenarioManager.getInstance().isStoryStarted()) {
                // エピソードを取得
                StoryItem nowEp = loadDataManager.findEpisodeById(prefsManager.getString(GameConstants.KEY_NOW_EPISODE));
                if (nowEp != null) {
                    Chapter nowChap = loadDataManager.findChapter(nowEp.getChapterId());
                    if (nowChap != null && nowChap.getId() != null) {
                        // The earlier chapter bitmap is recycled before a new one is loaded, so a
                        // bitmap replaced on a later onResume has its pixel memory freed at once.
                        if (image != null) {
                            image.recycle();
                            image = null;
                        }
                        image = ImageLoader.loadBitmap(nowChap.getImageName(),
                                getFilesDir().getAbsolutePath() + "/content/");
                        iv_mypage.setImageBitmap(null);
                        iv_mypage.setImageBitmap(image);
                        iv_mypage.setOnClickListener(new PhotoClickListener(this));
                    }
                }

            } else {
                // Before a story starts, the generic home image is shown and taps go to
                // DefaultPhotoClickListener; this bitmap is held only by the view, not by the
                // image field.
                Bitmap home = ImageLoader.loadBitmap(LoadDataManager.getInstance().getHomeImageName(),
                        getFilesDir().getAbsolutePath() + "/content/");
                iv_mypage.setImageBitmap(null);
                iv_mypage.setImageBitmap(home);
                iv_mypage.setOnClickListener(new DefaultPhotoClickListener(this));
            }
            // Sizing runs after both branches so the view fits whichever drawable it now holds, at
            // display width less 10.
            adjustImageView(iv_mypage, iv_mypage.getDrawable(), SgpUtility.getDisplayWidth(this) - 10);
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * 開始ボタンの表示
     */
    private void changeStartImage() {
        if (findViewById(getResourceIdTypeId("tv_title")) != null) {
            // ストーリータイトル表示
            TextView tv_title = (TextView) findViewById(getResourceIdTypeId("tv_title"));
            // 「ストーリーを再開する」「あなたの恋を始める」ボタンの表示
            ImageView iv_startBtn = (ImageView) findViewById(getResourceIdTypeId("iv_startBtn"));
            ScenarioManager manager = ScenarioManager.getInstance();
            PrefsManager prefsManager = PrefsManager.getInstance();

            // A started story shows the title line and the resume image wired to
            // StartStoryClickListener; otherwise the title is hidden and the start image goes to
            // StartRomanceClickListener.
            if (manager.isStoryStarted()) {
                final String currentCharacter = prefsManager.getString("NOW_ADV_CHARACTER");
                final String mainEp = prefsManager.getString(GameConstants.KEY_NOW_MAIN_EPISODE);
                final String subEp = prefsManager.getString(GameConstants.KEY_NOW_SUB_EPISODE);

                tv_title.setVisibility(View.VISIBLE);
                // A sub-episode of "0" means there is none, so the shorter format gets only
                // character and main episode. Example: character "A", main "3", sub "0" passes
                // ("A", "3"), or ("", "3") when isPrologueCharaDisplayType is false; sub "2" uses
                // the longer format with ("A", "3", "2").
                if ("0".equals(subEp)) {
                    // サブがない場合の表示
                    if (isPrologueCharaDisplayType()){
                        tv_title.setText(String.format(
                                mConfig.getString("text_format_mypage_story_title_no_chapter"), currentCharacter, mainEp));
                    } else {
                        tv_title.setText(String.format(
                                mConfig.getString("text_format_mypage_story_title_no_chapter"), "", mainEp));
                    }

                } else {
                    tv_title.setText(String.format(
                            mConfig.getString("text_format_mypage_story_title"), currentCharacter, mainEp, subEp));
                }

                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizetoPicsel());
                tv_title.setTextColor(getResourceIdTypeColor("site_color"));

                iv_startBtn.setImageDrawable(mConfig.getDrawable("x02_01_resumestory"));
                adjustImageView(iv_startBtn, iv_startBtn.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 10);
                iv_startBtn.setOnClickListener(new StartStoryClickListener(this));

            } else {
                tv_title.setVisibility(View.GONE);
                iv_startBtn.setImageDrawable(mConfig.getDrawable("x02_01_startyourromance"));
                adjustImageView(iv_startBtn, iv_startBtn.getDrawable(), SgpUtility.getDisplayWidth(mActivity) - 10);
                iv_startBtn.setOnClickListener(new StartRomanceClickListener(this));
            }

        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * イリーガルの場合の処理を呼び出す
     */
    private void showRebootConfirmDialog() {
        Logger.debug(TAG, "showRebootConfirmDialog");

        // The dialog is not cancellable, so the back key cannot close it; only OK, handled by
        // ResaveDialogListener, does.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setMessage("A system error has occurred. It will restart the application.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new ResaveDialogListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * 未読アイコンの開始処理(アルバム)
     */
    private void startAlbumUnread() {
        // Like the news and mail versions, this does nothing before the layout exists, and
        // otherwise sets the badge image and shows or hides it from LoadDataManager's flag.
        if (findViewById(getResourceIdTypeId("uiv_albumUnread")) != null) {
            final UnreadImageView uivAlbumUnread = (UnreadImageView) findViewById(
                    getResourceIdTypeId("uiv_albumUnread"));
            uivAlbumUnread.setImageDrawable(mConfig.getDrawable("x02_01_unread"));
            if (LoadDataManager.getInstance().hasUnreadAlbum()) {
                uivAlbumUnread.showUnread();
            } else {
                uivAlbumUnread.hideUnread();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * 未読アイコンの開始処理(お知らせ)
     */
    private void startNewsUnread() {
        if (findViewById(getResourceIdTypeId("uiv_unreadIcon")) != null) {
            final UnreadImageView uivUnreadIcon = (UnreadImageView) findViewById(
                    getResourceIdTypeId("uiv_unreadIcon"));
            uivUnreadIcon.setImageDrawable(mConfig.getDrawable("x02_01_unread"));
            if (LoadDataManager.getInstance().hasUnreadNews()) {
                uivUnreadIcon.showUnread();
            } else {
                uivUnreadIcon.hideUnread();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * 未読アイコンの開始処理(メールボックス)
     */
    private void startMailUnread() {
        if (findViewById(getResourceIdTypeId("uiv_mailBoxUnread")) != null) {
            final UnreadImageView uivMailUnread = (UnreadImageView) findViewById(
                    getResourceIdTypeId("uiv_mailBoxUnread"));
            uivMailUnread.setImageDrawable(mConfig.getDrawable("x02_01_unread"));
            // Mail unread state comes from ApiClient for the owner ID, not from LoadDataManager as
            // album and news state do.
            if (ApiClient.getInstance().hasUnreadMail(SgpApplication.getInstance(mActivity).getOwnerId())) {
                uivMailUnread.showUnread();
            } else {
                uivMailUnread.hideUnread();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /**
     * ダイアログのメッセージを変更する
     * @param message メッセージ
     */
    public void changeDialogMessage(String message) {
        // Call only while a dialog from showDialog is open; dismissDialog sets mDialog to null.
        mDialog.setMessage(message);
    }

    /* ================================================================================================================== */
    /*   アクティビティ系ライフサイクル関連処理                                                                           */
    /* ================================================================================================================== */
    /*--------------------------------------------------------------------------------------------*/
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;

        // Only the release of the back key is taken over; the press goes to super like every other
        // key, and returning false reports the release as not consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // バックキーが押された時に終了ダイアログを表示する
            confirmExit();
            ret = false;

        } else {
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    /*--------------------------------------------------------------------------------------------*/
    @SuppressLint("HandlerLeak")
    @Override
    public void onResume() {
        super.onResume();

        // exitフラグ確認
        Intent myPageActivityIntent = getIntent();
        // The exit flag is cleared on the intent before the message is sent, so a later onResume
        // does not queue a second exit.
        if(myPageActivityIntent.getBooleanExtra("exit", false)){
            // 強制終了させるフラグをオフにする
            getIntent().putExtra("exit", false);
            ExitHandler killerHandler = new ExitHandler(this);
            // ダミーメッセージを発行し、ハンドラで終了処理をしてもらう
            Message message = new Message();
            // The empty message only triggers ExitHandler, which does the closing work when it
            // processes the message rather than inside onResume.
            killerHandler.sendMessage(message);
        }

        // イリーガル遷移チェック
        if (isIlligalTransition()) {
            // イリーガルポップアップの表示
            showRebootConfirmDialog();
        }

        // 初回起動ではない場合動的要素に関わる処理を実装
        if (!isFirstStarting()) {
            // データ取得済みチェック
            if (LoadDataManager.getInstance().isDataDownloaded()) {
                // The layout is rebuilt on every resume once LoadDataManager reports data, so a
                // screen that onCreate skipped while data was loading is drawn on return.
                this.createActivityView();
            }
            // These calls run even without data; their null-view guards make them do nothing when
            // no layout has been set.
            changePhoto();
            changeStartImage();
            startAlbumUnread();
            startNewsUnread();
            startMailUnread();

            // バナーをリフレッシュ
            BannerView banner = (BannerView) findViewById(getResourceIdTypeId("bv_Banner"));
            // The banner view exists only after a layout containing it has been set, hence the
            // null check.
            if (banner != null) {
                banner.refresh();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    @Override
    public void onPause() {
        super.onPause();
    }

    /*--------------------------------------------------------------------------------------------*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the chapter bitmap held in image is recycled here; the dialog and banner steps
        // below each allow for never having been created.
        if (image != null) {
            image.recycle();
            image = null;
        }
        dismissDialog();

        BannerView bv = (BannerView) findViewById(getResourceIdTypeId("bv_Banner"));
        if (bv != null) {
            bv.release();
        }
    }

    /* ================================================================================================================== */
    /*   TAR解凍処理                                                                                                      */
    /* ================================================================================================================== */
    /**
     * TARファイルの解凍を行う
     */
    public void unpackTarFile() {
        // The wait dialog stays up after this method returns; init runs before unpack, and the
        // outcome is passed to DeploymentCallback.
        showDialog(mConfig.getString("wait_message"));
        // tarファイル解凍判断
        ImageLoader.init(mActivity);
        ImageLoader.unpack(mActivity, new DeploymentCallback(this));
    }

    /**
     * ダイアログを表示する
     * @param message 　表示するメッセージ
     */
    public void showDialog(final String message) {
        // Each call builds a new non-cancellable dialog in the field, which stays shown until
        // dismissDialog runs.
        mDialog = new ProgressDialog(mActivity);
        mDialog.setCancelable(false);
        mDialog.setMessage(message);
        mDialog.show();
    }

    /**
     * ダイアログを非表示にする
     */
    public void dismissDialog() {
        // The null check lets onDestroy call this whether or not a dialog was ever shown, and a
        // second call does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /** プログレスダイアログ */
    private ProgressDialog mDialog;
    /** ダウンロード中フラグ */
    static boolean isDownloading = false;
}
