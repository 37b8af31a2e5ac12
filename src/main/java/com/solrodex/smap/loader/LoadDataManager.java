/*
 * Holds the app's content catalogue as one shared instance: chapters with their episodes, steps
 * and sections, plus items, parties, costumes and common data. It also drives the chain of
 * asynchronous tasks that refreshes this catalogue. Meta data from the server is written straight
 * into the live fields, while a load run works through the pending copies. startLoad begins a
 * LoadStartTask, and each load step either starts its own task with a listener that holds this
 * manager or, when its pending data is empty, calls the next step directly. The activity must be
 * set by startWithActivity or reloadData before a step runs; finishLoading sets the static loaded
 * flag, picks the next screen and drops that activity.
 */
package com.solrodex.smap.loader;

import android.util.Log;

import com.solrodex.sgp.SgpApplication;
import com.solrodex.sgp.SgpConfig;
import com.solrodex.sgp.SgpUtility;
import com.solrodex.sgp.log.Logger;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.InitialDataLoadActivity;
import com.solrodex.smap.MyPageActivity;
import com.solrodex.smap.api.ChapterBatchTask;
import com.solrodex.smap.api.ChapterDownloadTask;
import com.solrodex.smap.api.ChapterList;
import com.solrodex.smap.api.ChapterResourceTask;
import com.solrodex.smap.api.CommonDataDownloadTask;
import com.solrodex.smap.api.ConnectCountTask;
import com.solrodex.smap.api.CostumeDownloadTask;
import com.solrodex.smap.api.CostumeSyncTask;
import com.solrodex.smap.api.ItemSyncTask;
import com.solrodex.smap.api.LoadStartTask;
import com.solrodex.smap.api.MetaDataResponse;
import com.solrodex.smap.api.PartyDownloadTask;
import com.solrodex.smap.api.PartySyncTask;
import com.solrodex.smap.api.UserDataSyncResponse;
import com.solrodex.smap.api.UserProfileTask;
import com.solrodex.smap.model.Chapter;
import com.solrodex.smap.model.CommonData;
import com.solrodex.smap.model.CommonEntry;
import com.solrodex.smap.model.Costume;
import com.solrodex.smap.model.GuideItem;
import com.solrodex.smap.model.StoryItem;
import com.solrodex.smap.model.Item;
import com.solrodex.smap.model.AlbumItem;
import com.solrodex.smap.model.Party;
import com.solrodex.smap.model.Album;
import com.solrodex.smap.model.ScenarioPhoto;
import com.solrodex.smap.scenario.ScenarioManager;
import com.solrodex.smap.migration.DataMigration;
import com.solrodex.smap.migration.ImageLoader;
import com.solrodex.smap.migration.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoadDataManager {
    /**
     * Created lazily by getInstance or createInstance and set back to null by reset; initialize
     * and applyMetaData use it without creating it.
     */
    private static LoadDataManager instance = null;
    /**
     * Static, so it outlives reset(): once finishLoading has run, a fresh instance still reports
     * isLoaded() as true.
     */
    private static boolean loaded = false;

    /**
     * The screen the current load run works on: set by startWithActivity and reloadData, and
     * nulled at the end of finishLoading, so every load step must run between those calls.
     */
    BaseActivity activity;

    /**
     * Server version string that isVersionUp parses as an int and compares with the app's version
     * code.
     */
    String metaVersion;
    /**
     * Only reset to null in initFields; nothing in this class reads it.
     */
    String lastEpisodeId;
    String lastChapterId;

    private String dataVersion;
    private CommonData commonData;
    private List<Item> items;
    private List<Party> parties;
    private List<Costume> costumes;
    private List<Chapter> chapters;
    /**
     * Like the other live lists, may be set to null through its setter; the getter then hands out
     * a new empty list that is not stored back.
     */
    private List<String> userIds;
    private List<String> tags;
    String newsText;
    String homeImageName;
    /**
     * Replaced wholesale by applyMetaData and not cleared by initFields, so it keeps its last
     * value across reset calls on the same instance.
     */
    List<GuideItem> startupGuides = new ArrayList<>();

    // 遅延ロード用 pending変数
    String pendingDataVersion;
    /**
     * Like the other pending fields, copied into the live fields by applyPendingData and nulled by
     * clearPendingData.
     */
    String pendingMetaVersion;
    List<Chapter> pendingChapters;
    CommonData pendingCommonData;
    List<Item> pendingItems;
    List<Party> pendingParties;
    List<Costume> pendingCostumes;
    List<String> pendingUserIds;
    List<String> pendingTags;

    /**
     * True during a run started by reloadData and false after startWithActivity; every task
     * receives !reloading as its progress flag, and startLoad and finishLoading branch on it.
     */
    private boolean reloading = false;
    // true while the loading data has not been downloaded yet
    boolean needsNetworkRetry = false;
    /**
     * Message and button caption for the offline retry dialog, read from config in
     * startWithActivity and nulled by reloadData.
     */
    String networkErrorMessage;
    String[] retryCaptions;

    /**
     * Created once per instance and reused by every startLoad call; the listener holds this
     * manager.
     */
    LoadStartTask.LoadCallback callback = new LoadStartListener(this);

    // ================================================================
    //  非同期ロードパイプライン
    // ================================================================

    final void loadCostumeSync() {
        // An empty or missing pending costume list skips this sync and goes straight to the party
        // batch.
        if (pendingCostumes == null || pendingCostumes.size() == 0) {
            loadPartyBatch();
            return;
        }
        new CostumeSyncTask(activity).start(new CostumeSyncListener(this), pendingCostumes, !reloading);
    }

    final void loadPartyBatch() {
        // The flag is captured before the empty check, so a reload passes false and a first load
        // passes true to the task.
        boolean progress = !reloading;
        // With no pending parties, the run moves on to the common data step.
        if (pendingParties == null || pendingParties.size() == 0) {
            loadCommonData();
            return;
        }
        PartyDownloadTask task = new PartyDownloadTask(activity, progress, new PartyDownloadListener(this));
        // The party list is copied into an array because the task's execute takes varargs.
        task.execute(pendingParties.toArray(new Party[pendingParties.size()]));
    }

    final void loadPartySync() {
        // Same skip target as loadPartyBatch: no parties means the common data step runs next.
        if (pendingParties == null || pendingParties.size() == 0) {
            loadCommonData();
            return;
        }
        new PartySyncTask(activity).start(new PartySyncListener(this), pendingParties, !reloading);
    }

    final void loadCommonData() {
        boolean progress = !reloading;
        // Only a null check here, not an emptiness check: any non-null CommonData, even an empty
        // one, is downloaded.
        if (pendingCommonData == null) {
            checkVersionOrLoad();
            return;
        }
        CommonDataDownloadTask task = new CommonDataDownloadTask(activity, progress, new CommonDataDownloadListener(this));
        task.execute(pendingCommonData);
    }

    final void loadUserProfile() {
        // Last step of the chain shown here; its listener receives this manager.
        new UserProfileTask(activity).start(new UserProfileListener(this), !reloading);
    }

    final void checkVersionOrLoad() {
        // Order matters: a pending image load goes first, then the version check, and only then
        // the profile. For example, metaVersion "5" with version code 4 shows the update dialog
        // and never loads the profile.
        if (ImageLoader.needsLoad(activity)) {
            ImageLoader.load(activity, new ImageLoadListener(this));
        } else if (isVersionUp(metaVersion, activity.getConfig().getVersionCode())) {
            showUpdateDialog(activity);
        } else {
            loadUserProfile();
        }
    }

    final void reportConnectCount() {
        // Sends the stored connect-count summary under the key "connectCnt", using the application
        // context rather than the activity.
        String summary = PrefsManager.getInstance().getConnectCountSummary();
        ConnectCountTask task = new ConnectCountTask(activity.getApplicationContext());
        task.send("connectCnt", summary);
    }

    // ================================================================
    //  シングルトン・初期化
    // ================================================================

    public static synchronized void initialize(final BaseActivity activity) {
        // The instance must already exist, because applyMetaData writes into it without creating
        // it. Meta data is applied before the user data sync and the load start. Both requests run
        // on a worker thread; the load starts on the UI thread, also when the meta data is not
        // valid JSON.
        new Thread() {
            @Override
            public void run() {
                // The owner id serves as the auth code for both requests below and is masked in
                // the log, so its value never reaches logcat.
                String authCode = SgpApplication.getInstance(activity).getOwnerId();
                Logger.debug("LoadDataManager", "authCode = " + (authCode != null ? "****" : null));

                String metaJson = ApiClient.getInstance().request(authCode, "r2/meta_data/get/");
                Logger.debug("LoadDataManager", "metaData = " + metaJson);

                // A null response skips applyMetaData, and invalid JSON is only printed; in both
                // cases the user data sync and the load still run.
                try {
                    if (metaJson != null) {
                        applyMetaData(new JSONObject(metaJson));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                syncUserData(authCode);
                // The load is posted to the UI thread because the dialogs and tasks it starts take
                // the activity.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.startWithActivity(activity);
                    }
                });
            }
        }.start();
    }

    public static void syncUserData(String authCode) {
        try {
            // Runs on the caller's thread: initialize calls it from its worker thread, but
            // createInstance calls it from its own thread.
            String responseJson = ApiClient.getInstance().request(authCode, "r2/user_data/sync/");
            Log.d("LoadDataManager", "userData : " + responseJson);
            // A null or empty response skips parsing, and a JSONException is swallowed silently,
            // so a failed sync never stops the load that follows.
            if (StringUtils.isNotEmpty(responseJson)) {
                JSONObject responseObj = new JSONObject(responseJson);
                // The response object is constructed with status 200 and then discarded; whatever
                // it does happens in its constructor.
                new UserDataSyncResponse(200, responseObj, authCode);
            }
        } catch (JSONException e) {
        }
    }

    public static void applyMetaData(JSONObject json) {
        // Status 200 is passed as a constant. The two null arguments are left as they are.
        MetaDataResponse result = new MetaDataResponse(200, json, null, null);
        // Writes straight to the live fields rather than to the pending ones, so the loaded data
        // is replaced immediately and no load step is involved.
        instance.setDataVersion(result.getDataVersion());
        instance.setMetaVersion(result.getMetaVersion());
        instance.setCommonData(result.getCommonData());
        instance.setItems(result.getItems());
        instance.setParties(result.getParties());
        instance.setCostumes(result.getCostumes());
        instance.setUserIds(result.getUserIds());
        instance.setTags(result.getTags());
        instance.setChapters(result.getChapters());
        instance.newsText = result.getNewsText();
        instance.homeImageName = result.getHomeImage();
        // The guides list is replaced rather than merged.
        instance.startupGuides = result.getGuides();
    }

    public static synchronized void createInstance(JSONObject json, BaseActivity activity) {
        // Creates the instance before applyMetaData, which dereferences it.
        if (instance == null) {
            instance = new LoadDataManager();
        }
        applyMetaData(json);
        activity.setTarFileUnPaced();

        // On a later start, the user data is synced and the load begins at once. On the first
        // start, the activity is cast to MyPageActivity and initialised instead, so the activity
        // must be one on that path.
        if (!activity.isFirstStarting()) {
            activity.getConfig().logDebug("LoadDataManager", "LoadDataManager.createInstance()：Tar_初回以外");
            syncUserData(activity.getBean().getAuthCode());
            instance.startWithActivity(activity);
        } else {
            activity.getConfig().logDebug("LoadDataManager", "LoadDataManager.createInstance()：Tar_初回");
            ((MyPageActivity) activity).inisialize();
        }
    }

    /**
     * The lookup and lazy creation are synchronized on the class, like initialize and
     * createInstance.
     */
    public static synchronized LoadDataManager getInstance() {
        if (instance == null) {
            instance = new LoadDataManager();
        }
        return instance;
    }

    private LoadDataManager() {
        initFields();
    }

    private String toBooleanString(int value) {
        // Only 1 maps to "true"; 0, 2 or -1 all give "false".
        return (1 == value) ? "true" : "false";
    }

    /**
     * Nulls every pending field; the live fields are untouched.
     */
    final void clearPendingData() {
        pendingDataVersion = null;
        pendingMetaVersion = null;
        pendingChapters = null;
        pendingCommonData = null;
        pendingItems = null;
        pendingParties = null;
        pendingCostumes = null;
        pendingUserIds = null;
        pendingTags = null;
    }

    /**
     * Copies the nine pending values, nulls included, into the live fields. The news text, home
     * image and guides are not part of the pending set and keep their values.
     */
    final void applyPendingData() {
        setDataVersion(pendingDataVersion);
        setMetaVersion(pendingMetaVersion);
        setChapters(pendingChapters);
        setCommonData(pendingCommonData);
        setItems(pendingItems);
        setParties(pendingParties);
        setCostumes(pendingCostumes);
        setUserIds(pendingUserIds);
        setTags(pendingTags);
    }

    // ================================================================
    //  非同期ロード開始
    // ================================================================

    final void startLoad() {
        // The connect time and total are updated on every load attempt, with or without a network.
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.updateConnectTime();
        prefs.incrementConnectTotal();

        boolean hasNetwork = SgpUtility.isNetworkAvailable(activity);

        // Offline branches, in priority order: a newer server version shows the update dialog; a
        // reload only counts the offline start; a first load without downloaded data shows the
        // retry dialog; otherwise the offline start is counted and a data migration runs.
        if (!hasNetwork) {
            if (isVersionUp(metaVersion, activity.getConfig().getVersionCode())) {
                showUpdateDialog(activity);
            } else if (reloading) {
                prefs.incrementOfflineCount();
            } else if (needsNetworkRetry) {
                SgpUtility.showRetryDialog(activity, new RetryDialogListener(this), networkErrorMessage, null, retryCaptions);
            } else {
                prefs.incrementOfflineCount();
                DataMigration migration = new DataMigration();
                migration.runMigration(activity);
            }
            return;
        }

        // Online, the run continues in the LoadStartTask, whose reused callback continues the run.
        boolean progress = !reloading;
        LoadStartTask task = new LoadStartTask(activity);
        task.start(callback, progress);
    }

    final void loadChapterDataAsync() {
        boolean progress = !reloading;
        // No pending chapters skips both the download and the asset step, handing over to
        // loadChapterAssets, which then skips on to the batch step.
        if (pendingChapters == null || pendingChapters.size() == 0) {
            loadChapterAssets();
            return;
        }
        ChapterDownloadTask task = new ChapterDownloadTask(activity, progress, new ChapterDownloadListener(this));
        task.execute(pendingChapters.toArray(new Chapter[pendingChapters.size()]));
    }

    final void loadChapterAssets() {
        boolean progress = !reloading;
        if (pendingChapters == null || pendingChapters.size() == 0) {
            loadChapterBatch();
            return;
        }
        ChapterResourceTask task = new ChapterResourceTask(activity, progress, new ChapterResourceListener(this));
        // Wraps the whole pending list in one ChapterList, so the task gets a single argument
        // instead of one per chapter.
        task.execute(new ChapterList[]{new ChapterList(pendingChapters)});
    }

    final void loadChapterBatch() {
        // The third chapter step; with no chapters, the chain moves on to the items.
        if (pendingChapters == null || pendingChapters.size() == 0) {
            loadItemBatch();
            return;
        }
        ChapterBatchTask task = new ChapterBatchTask(activity, !reloading, new ChapterBatchListener(this));
        task.execute(new ChapterList[]{new ChapterList(pendingChapters)});
    }

    final void loadItemBatch() {
        // With no pending items, the run skips to the costume download.
        if (pendingItems == null || pendingItems.size() == 0) {
            loadCostumeBatch();
            return;
        }
        ItemSyncTask task = new ItemSyncTask(activity);
        task.start(new ItemSyncListener(this), pendingItems, !reloading);
    }

    final void loadCostumeBatch() {
        // When empty, this skips to the party batch and also bypasses loadCostumeSync, which has
        // the same skip target.
        if (pendingCostumes == null || pendingCostumes.size() == 0) {
            loadPartyBatch();
            return;
        }
        boolean progress = !reloading;
        CostumeDownloadTask task = new CostumeDownloadTask(activity, progress, new CostumeDownloadListener(this));
        task.execute(pendingCostumes.toArray(new Costume[pendingCostumes.size()]));
    }

    // ================================================================
    //  getter/setter・ユーティリティ
    // ================================================================

    public StoryItem findEpisode(String chapterId, String episodeId) {
        // Returns null both when no episode matches and, in principle, when the chapter's episode
        // list itself is null.
        List<StoryItem> episodes = getEpisodes(chapterId);
        if (episodes != null) {
            for (StoryItem episode : episodes) {
                if (episode.getId().equals(episodeId)) {
                    return episode;
                }
            }
            return null;
        }
        return null;
    }

    public ScenarioPhoto findStep(String chapterId, String episodeId, String stepId) {
        // getEpisodeSteps returns an empty list on a miss, so an unknown chapter or episode gives
        // null here.
        List<ScenarioPhoto> steps = getEpisodeSteps(chapterId, episodeId);
        for (ScenarioPhoto step : steps) {
            if (step.getId().equals(stepId)) {
                return step;
            }
        }
        return null;
    }

    public void reset() {
        // Only the static reference is cleared. The loaded flag stays set, and a caller that still
        // holds the old instance keeps its data.
        instance = null;
    }

    public void setCommonPrologue(int value) {
        // Stored as the string "true" or "false"; getPrologueFlag reads it back, so 1 round-trips
        // to 1 and any other value to 0.
        PrefsManager.getInstance().putString("isCommonPrologue", toBooleanString(value));
    }

    public void setCommonData(CommonData data) {
        commonData = data;
    }

    public void setChapters(List<Chapter> list) {
        chapters = list;
    }

    public boolean isVersionUp(String version, int localVersion) {
        Logger.debug("LoadDataManager", "isVersionUp newVersion = " + version + " localVersion = " + localVersion);
        // A null version means no update. Example: "12" against local 10 is true, "10" against 10
        // is false, and "abc" prints the NumberFormatException and gives false.
        if (version != null) {
            try {
                return localVersion < Integer.parseInt(version);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public AlbumItem findOption(String chapterId, String sectionId, String optionId) {
        // Relies on getOptions returning an empty list, not null, when the chapter or section is
        // unknown.
        List<AlbumItem> options = getOptions(chapterId, sectionId);
        for (AlbumItem option : options) {
            if (option.getId().equals(optionId)) {
                return option;
            }
        }
        return null;
    }

    public List<ScenarioPhoto> getEpisodeSteps(String chapterId, String episodeId) {
        // Chapters are searched by chapter id first, then episodes by episode id; a miss at either
        // level gives a new empty list.
        List<StoryItem> episodes = getEpisodes(chapterId);
        if (episodes != null) {
            for (StoryItem episode : episodes) {
                if (episode.getId().equals(episodeId)) {
                    return episode.getSteps();
                }
            }
        }
        return new ArrayList();
    }

    public void startWithActivity(BaseActivity activity) {
        this.activity = activity;
        // Marks the run for the retry dialog when no loading data has been saved yet; startLoad
        // only shows it when there is also no network.
        if (!this.activity.isLoadingDataDownloaded()) {
            needsNetworkRetry = true;
        }
        reloading = false;
        // Both strings come from config, so startLoad's retry dialog always has a message and a
        // caption in this path.
        networkErrorMessage = activity.getConfig().getString("SGP_MSG_ERR_NETWORK");
        retryCaptions = new String[]{activity.getConfig().getString("SGP_CAPTION_RERTY")};
        startLoad();
    }

    public void setDataVersion(String version) {
        dataVersion = version;
    }

    public void setItems(List<Item> list) {
        items = list;
    }

    public int getOptionValue(String chapterId, String sectionId, String optionId) {
        AlbumItem option = findOption(chapterId, sectionId, optionId);
        // An unknown chapter, section or option gives 0, the same as an option whose value is 0.
        return option != null ? option.getValue() : 0;
    }

    public void reloadData(BaseActivity activity) {
        // A reload never shows the retry dialog and sets reloading, so finishLoading changes no
        // screen unless this is the first start.
        this.activity = activity;
        needsNetworkRetry = false;
        reloading = true;
        networkErrorMessage = null;
        retryCaptions = null;
        startLoad();
    }

    public void setMetaVersion(String version) {
        metaVersion = version;
    }

    public void markStepDone(String episodeId, String stepId) {
        // Uses findEpisodeById, which searches every chapter, and marks every step with this id in
        // that episode, not just the first one.
        StoryItem episode = findEpisodeById(episodeId);
        if (episode.getSteps() != null && episode.getSteps().size() != 0) {
            for (ScenarioPhoto step : episode.getSteps()) {
                if (stepId.equals(step.getId())) {
                    step.setState(1);
                }
            }
        }
    }

    public void setParties(List<Party> list) {
        parties = list;
    }

    public boolean isLoaded() {
        // Reads the static flag, so it reports on the whole process rather than on this instance.
        return loaded;
    }

    public boolean isDataDownloaded() {
        return isLoaded();
    }

    public String getNewsText() {
        return newsText;
    }

    /** The items are the news entries. */
    public List<Item> getNewsList() {
        return getItems();
    }

    /** An item not yet unlocked is a news entry not yet read. */
    public boolean hasUnreadNews() {
        // Iterates getItems(), which gives an empty list when items is null, so no items means
        // false.
        for (Item item : getItems()) {
            if (!item.isUnlocked()) return true;
        }
        return false;
    }

    public String getHomeImageName() {
        return homeImageName;
    }

    public boolean hasUnreadAlbum() {
        // Uses the same broad check as hasAnyPlayable, which covers chapter steps, album options
        // and common entries alike.
        return hasAnyPlayable();
    }

    public List<GuideItem> getStartupGuides() {
        return startupGuides;
    }

    public Chapter findChapter(String chapterId) {
        // No null check on the list: this iterates the live chapters directly.
        List<Chapter> chapters = getChapters();
        for (Chapter chapter : chapters) {
            if (chapter.getId().equals(chapterId)) {
                return chapter;
            }
        }
        // A miss gives a new, empty Chapter rather than null, so callers such as getChapterName
        // and hasSections always receive an object.
        return new Chapter();
    }

    public Album findSection(String chapterId, String sectionId) {
        // getSections returns a new empty list for an unknown chapter, so a miss at either level
        // ends in null.
        List<Album> sections = getSections(chapterId);
        if (sections != null) {
            for (Album section : sections) {
                if (section.getId().equals(sectionId)) {
                    return section;
                }
            }
            return null;
        }
        return null;
    }

    public void initFields() {
        // Versions go back to null and every live collection to a fresh empty one. The pending
        // fields, the news text, the home image and the guides are left as they are.
        dataVersion = null;
        metaVersion = null;
        chapters = new ArrayList<>();
        commonData = new CommonData();
        items = new ArrayList<>();
        parties = new ArrayList<>();
        costumes = new ArrayList<>();
        lastEpisodeId = null;
        lastChapterId = null;
        userIds = new ArrayList<>();
        tags = new ArrayList<>();
    }

    public void showUpdateDialog(BaseActivity activity) {
        // Reads config from the activity passed in, not from the field, so it also works after
        // finishLoading has cleared the field.
        SgpConfig config = SgpConfig.getInstance(activity);
        String title = config.getString("SGP_MSG_INFO_USE_NEW_VERSION");
        String appName = config.getAppTitle();
        SgpUtility.showDialog(activity, new UpdateDialogListener(this, activity), title, appName);
    }

    public void setCostumes(List<Costume> list) {
        costumes = list;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public List<StoryItem> getEpisodes(String chapterId) {
        // An empty or null chapter list and an unknown id both give a new empty list, so callers
        // can iterate the result without a null check.
        if (chapters == null || chapters.size() == 0) {
            return new ArrayList();
        }
        for (Chapter chapter : chapters) {
            if (chapter.getId().equals(chapterId)) {
                return chapter.getEpisodes();
            }
        }
        return new ArrayList();
    }

    public List<AlbumItem> getOptions(String chapterId, String sectionId) {
        // Two-level search by chapter id and then section id; the section's own option list is
        // returned, so changes to it affect the live data.
        List<Album> sections = getSections(chapterId);
        if (sections != null) {
            for (Album section : sections) {
                if (section.getId().equals(sectionId)) {
                    return section.getOptions();
                }
            }
        }
        return new ArrayList();
    }

    public void setUserIds(List<String> list) {
        userIds = list;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setTags(List<String> list) {
        tags = list;
    }

    public StoryItem findEpisodeById(String episodeId) {
        // Searches every chapter in order and returns the first episode whose id matches, so a
        // duplicate id in a later chapter is never reached.
        if (chapters == null || chapters.size() == 0) {
            return null;
        }
        for (int i = 0; i < chapters.size(); i++) {
            for (int j = 0; j < chapters.get(i).getEpisodes().size(); j++) {
                StoryItem episode = chapters.get(i).getEpisodes().get(j);
                if (episode.getId().equals(episodeId)) {
                    return episode;
                }
            }
        }
        return null;
    }

    public int getOptionCount(String chapterId, String sectionId) {
        Album section = findSection(chapterId, sectionId);
        // 0 covers both an unknown section and one with no options.
        return section != null ? section.getOptionCount() : 0;
    }

    public CommonData getCommonData() {
        return commonData;
    }

    public boolean isEpisodeCleared(String chapterId) {
        // True only when the list is non-empty and every episode is cleared. For example,
        // [cleared, cleared] is true, [cleared, not cleared] is false, and [] is false.
        List<StoryItem> episodes = getEpisodes(chapterId);
        boolean hasCleared = false;
        if (episodes != null && episodes.size() != 0) {
            hasCleared = false;
            for (StoryItem episode : episodes) {
                if (episode.isCleared()) {
                    hasCleared = true;
                } else {
                    return false;
                }
            }
        }
        return hasCleared;
    }

    public void recordScenarioEvent(String eventId, String value) {
        ScenarioManager.getInstance().record(eventId, value);
    }

    public int getCommonTotal() {
        // Assumes commonData is non-null; initFields sets it, but setCommonData can replace it
        // with anything.
        return getCommonData().getTotal();
    }

    public List<Album> getSections(String chapterId) {
        // Same lookup shape as getEpisodes, returning the chapter's section list or a new empty
        // list.
        if (chapters == null || chapters.size() == 0) {
            return new ArrayList();
        }
        for (Chapter chapter : chapters) {
            if (chapter.getId().equals(chapterId)) {
                return chapter.getSections();
            }
        }
        return new ArrayList();
    }

    public Album findSectionById(String sectionId) {
        if (chapters == null || chapters.size() == 0) {
            return null;
        }
        for (int i = 0; i < chapters.size(); i++) {
            // Like findEpisodeById, the first match across all chapters wins.
            for (int j = 0; j < chapters.get(i).getSections().size(); j++) {
                Album section = chapters.get(i).getSections().get(j);
                if (section.getId().equals(sectionId)) {
                    return section;
                }
            }
        }
        return null;
    }

    public List<Item> getItems() {
        if (items == null) {
            // The empty list is not stored in the field, so adding to it changes nothing.
            return new ArrayList();
        }
        return items;
    }

    public CommonEntry findCommonEntry(String entryId) {
        // Searches the main entries only; findCommonEntryById searches the extra entries instead.
        List<CommonEntry> entries = getCommonData().getEntries();
        for (CommonEntry entry : entries) {
            if (entry.getId().equals(entryId)) {
                return entry;
            }
        }
        return null;
    }

    public List<Party> getParties() {
        if (parties == null) {
            return new ArrayList();
        }
        return parties;
    }

    public List<Costume> getCostumes() {
        if (costumes == null) {
            return new ArrayList();
        }
        return costumes;
    }

    public CommonEntry findCommonEntryById(String entryId) {
        // Despite the similar name, this searches only the extra entries, not the main ones.
        List<CommonEntry> entries = getCommonData().getExtraEntries();
        for (CommonEntry entry : entries) {
            if (entry.getId().equals(entryId)) {
                return entry;
            }
        }
        return null;
    }

    public String getFirstItemName() {
        // getItems never returns null, so only the empty case returns null here.
        if (getItems() == null || getItems().size() == 0) {
            return null;
        }
        return getItems().get(0).getName();
    }

    public String getChapterName(String chapterId) {
        Chapter chapter = findChapter(chapterId);
        // findChapter never returns null, so an unknown id gives the name of an empty Chapter
        // rather than null.
        return chapter != null ? chapter.getName() : null;
    }

    public int getItemLevel(String itemId) {
        // 0 is returned both for an empty list and for an unknown id.
        if (getItems() != null && getItems().size() != 0) {
            List<Item> items = getItems();
            for (Item item : items) {
                if (item.getId().equals(itemId)) {
                    return item.getLevel();
                }
            }
            return 0;
        }
        return 0;
    }

    public String getFirstItemId() {
        if (getItems() == null || getItems().size() == 0) {
            return null;
        }
        return getItems().get(0).getId();
    }

    public String getFirstChapterLabel() {
        // Unlike getItems, getChapters can return null, so both checks matter here.
        if (getChapters() == null || getChapters().size() == 0) {
            return null;
        }
        return getChapters().get(0).getLabel();
    }

    public void markItemUnlocked(String itemId) {
        // The match is checked through getItems() but written through the items field. Every item
        // with the id is marked, not just the first.
        for (int i = 0; i < getItems().size(); i++) {
            if (itemId.equals(getItems().get(i).getId())) {
                items.get(i).setState(1);
            }
        }
    }

    public int getPrologueFlag() {
        String prefVal = PrefsManager.getInstance().getStringOrDefault("isCommonPrologue", "false");
        // A missing preference defaults to "false"; parseBoolean ignores case, so "TRUE" also
        // gives 1.
        return Boolean.parseBoolean(prefVal) ? 1 : 0;
    }

    public boolean hasSections(String chapterId) {
        Chapter chapter = findChapter(chapterId);
        // Because findChapter returns an empty Chapter on a miss, the result for an unknown id
        // depends on that empty Chapter's section list.
        return chapter != null && chapter.getSections().size() > 0;
    }

    public List<String> getUserIds() {
        if (userIds == null) {
            return new ArrayList();
        }
        return userIds;
    }

    public boolean hasPlayableContent(String chapterId) {
        // Every chapter with a matching id is checked. Content counts when a step is available but
        // not yet checked, or when an open section holds a new option; closed sections are
        // ignored.
        for (Chapter chapter : chapters) {
            if (chapter.getId().equals(chapterId)) {
                for (StoryItem episode : chapter.getEpisodes()) {
                    for (ScenarioPhoto step : episode.getSteps()) {
                        if (!step.isChecked() && step.isAvailable()) return true;
                    }
                }
                for (Album section : chapter.getSections()) {
                    if (section.isOpen()) {
                        for (AlbumItem option : section.getOptions()) {
                            if (option.isNew()) return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public List<String> getTags() {
        if (tags == null) {
            return new ArrayList();
        }
        return tags;
    }

    public boolean markEpisodeDone(String episodeId) {
        // Marks only the first episode with this id, searching chapters in order, and reports
        // whether one was found.
        for (Chapter chapter : chapters) {
            for (StoryItem episode : chapter.getEpisodes()) {
                if (episode.getId().equals(episodeId)) {
                    episode.setState(1);
                    return true;
                }
            }
        }
        return false;
    }

    public void finishLoading() {
        // Set before the screen change, so code that runs during the transition already sees
        // isLoaded() as true.
        loaded = true;

        // On a first start, the download flag is saved and the loading screen moves on. If the
        // activity is not an InitialDataLoadActivity, the cast fails and it is treated as
        // MyPageActivity instead.
        if (activity.isFirstStarting()) {
            activity.getConfig().logDebug("LoadDataManager", "初回起動の時：画面遷移「初回起動データ読込画面」");
            PrefsManager.getInstance().putString("pref_key_loading_data_downloaded", "true");
            try {
                ((InitialDataLoadActivity) activity).proceedToNextScreen();
            } catch (ClassCastException e) {
                e.printStackTrace();
                ((MyPageActivity) activity).createActivityView();
            }
        } else if (!reloading) {
            activity.getConfig().logDebug("LoadDataManager", "初回以外で再読込以外の時：画面遷移「マイページ」");
            PrefsManager.getInstance().putString("pref_key_loading_data_downloaded", "true");
            try {
                ((MyPageActivity) activity).createActivityView();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        // Drops the activity so the manager does not keep the screen; any further load step needs
        // startWithActivity or reloadData first.
        activity = null;
    }

    public boolean markFirstStepDone(String stepId) {
        // Stops at the first step with this id across all chapters and episodes, unlike
        // markStepDone, which works within one episode and marks every match.
        for (Chapter chapter : chapters) {
            for (StoryItem episode : chapter.getEpisodes()) {
                for (ScenarioPhoto step : episode.getSteps()) {
                    if (step.getId().equals(stepId)) {
                        step.setState(1);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasUnlockedItem() {
        // Iterates the items field directly, without the null guard that getItems adds.
        for (Item item : items) {
            if (item.isUnlocked()) return true;
        }
        return false;
    }

    public boolean hasAnyPlayable() {
        // The same per-chapter check as hasPlayableContent, but over every chapter and then over
        // both common entry lists. The first hit returns true.
        for (Chapter chapter : chapters) {
            for (StoryItem episode : chapter.getEpisodes()) {
                for (ScenarioPhoto step : episode.getSteps()) {
                    if (!step.isChecked() && step.isAvailable()) return true;
                }
            }
            for (Album section : chapter.getSections()) {
                if (section.isOpen()) {
                    for (AlbumItem option : section.getOptions()) {
                        if (option.isNew()) return true;
                    }
                }
            }
        }
        for (CommonEntry entry : commonData.getEntries()) {
            if (!entry.isChecked() && entry.isAvailable()) return true;
        }
        for (CommonEntry entry : commonData.getExtraEntries()) {
            if (!entry.isChecked() && entry.isAvailable()) return true;
        }
        return false;
    }

    public boolean hasAnyAvailable() {
        // The common-data half of hasAnyPlayable on its own; chapter steps and album options are
        // not checked.
        for (CommonEntry entry : commonData.getEntries()) {
            if (!entry.isChecked() && entry.isAvailable()) return true;
        }
        for (CommonEntry entry : commonData.getExtraEntries()) {
            if (!entry.isChecked() && entry.isAvailable()) return true;
        }
        return false;
    }
}
