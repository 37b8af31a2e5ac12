/*
 * Shows the three bookmark slots as tappable labels laid over button images and lets one slot be
 * restored. onCreate sizes the images, builds each label from the matching entry of the bookmarks
 * array read from LocalSaveStore, gives each label its own click listener and opens a
 * non-cancelable progress dialog, which onPause dismisses. onResume rereads the local bookmarks
 * and asks BookmarkApi for them with a ServerSaveCheckCallback built on this screen. loadBookmark
 * copies one slot's saved values into PrefsManager, marks ScenarioManager as loaded from a
 * bookmark and then starts the scenario download.
 */
package com.solrodex.smap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrodex.sgp.SgpUtility;
import com.solrodex.smap.api.BookmarkApi;
import com.solrodex.smap.api.ScenarioDownloadApi;
import com.solrodex.smap.constants.GameConstants;
import com.solrodex.smap.migration.JsonUtil;
import com.solrodex.smap.migration.PrefsManager;
import com.solrodex.smap.scenario.ScenarioManager;
import com.solrodex.smap.scenario.data.save.LocalSaveStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadBookMarkActivity extends BaseActivity{
	/**
	 * Created and shown at the end of onCreate; onPause dismisses it and sets the field to null,
	 * and nothing here creates it again.
	 */
	ProgressDialog progressDialog;

	/**
	 * This is static, so it is shared by every instance of this screen. While it is set, later
	 * loads start no download; BookmarkDownloadCallback clears it when the download ends.
	 */
	static boolean isDownloading = false;
	/**
	 * Last array read from LocalSaveStore, refreshed in onCreate, onResume and loadBookmark; it
	 * may be null, and each label builder checks for that before reading an entry.
	 */
	JSONArray bookmarks = null;
	private TextView bookmarkText1 = null;
	private TextView bookmarkText2 = null;
	private TextView bookmarkText3 = null;
	/**
	 * One flag per slot, index 0 to 2: buildBookmarkLabel sets it from whether the slot has saved
	 * data, and loadBookmark clears it for the slot it restores.
	 */
	Boolean[] hasBookmark = {false, false, false};
	ScenarioDownloadApi.DownloadCallback callback = new BookmarkDownloadCallback(this);

	/**
	 * Takes a label view that already exists in the layout and gives it the configured color, a
	 * see-through background and the given pixel height, so it covers the button image under it.
	 */
	private TextView createBookmarkView(int textId, int height) {
		TextView bookmarkText = (TextView) findViewById(textId);
		bookmarkText.setTextColor(getResourceIdTypeColor("bookmark_color"));
		bookmarkText.setBackgroundColor(Color.TRANSPARENT);
		bookmarkText.setHeight(height);

		return bookmarkText;
	}

	/**
	 * The configured format receives four arguments in order: the 1-based slot number, the
	 * character name, the scene name and the chapter text. An empty slot, passed as null, shows
	 * the configured no-bookmark text as the scene name, with empty character and chapter.
	 */
	private String buildBookmarkLabel(JSONObject savedata, int slotNumber) {
		String characterName = "";
		String sceneName = "";
		String chapter = "";
		String format = mConfig.getString("text_format_bookmark_label");
		if (savedata != null) {
			characterName = savedata.optString("NOW_ADV_CHARACTER");
			sceneName = savedata.optString(GameConstants.KEY_SCENE_NAME);
			// A chapter of "0" leaves the chapter text empty. A missing key gives an empty string
			// from optString, which is not "0", so the chapter format is still applied to it.
			if (!savedata.optString(GameConstants.KEY_CHAPTER).equals("0")) {
				chapter = String.format(mConfig.getString("text_format_bookmark_chapter"), savedata.optString(GameConstants.KEY_CHAPTER));
			}
			hasBookmark[slotNumber-1] = true;
		} else {
			sceneName = mConfig.getString("text_label_bookmark_no_bookmark");
			hasBookmark[slotNumber-1] = false;
		}

		// A save at chapter "0" drops the character name unless the prologue display type is on,
		// so it formats as slot, "", scene, "".
		if (savedata != null && "".equals(chapter) && ! isPrologueCharaDisplayType()) {
			return String.format(format, slotNumber, "", sceneName, chapter);
		} else {

			return String.format(format, slotNumber, characterName, sceneName, chapter);
		}
	}
    void loadBookmark(int slot) {
    	// Here slot is a zero-based index (0 to 2), unlike the 1-based slotNumber that
    	// buildBookmarkLabel takes.
    	hasBookmark[slot] = false;

		PrefsManager pm = PrefsManager.getInstance();

		bookmarks = LocalSaveStore.getInstance().getBookmarks();
		if(bookmarks != null) {
			JSONObject savedata = JsonUtil.getJSONObject(bookmarks, slot);

			// Each value below is written to PrefsManager under the same key name it has in the
			// save.
			String[] nowDataKeys = {
				"NOW_ADV_CHARACTER",
				GameConstants.KEY_SCENE_NAME,
				GameConstants.KEY_CHAPTER
			};
			for(int i = 0; i < nowDataKeys.length; i++) {
				pm.putString(nowDataKeys[i], JsonUtil.getString(savedata, nowDataKeys[i]));
			}

			String[] adventureKeys = {
				GameConstants.KEY_SCENARIO_ID,
				GameConstants.ADV_STATE_KEY_2,
				GameConstants.ADV_STATE_KEY_3,
				GameConstants.ADV_STATE_KEY_4,
				GameConstants.ADV_STATE_KEY_5,
				GameConstants.ADV_STATE_KEY_6,
				GameConstants.ADV_STATE_KEY_7,
				GameConstants.ADV_STATE_KEY_8,
				GameConstants.ADV_STATE_KEY_9,
				GameConstants.ADV_STATE_KEY_10,
				GameConstants.ADV_STATE_KEY_11,
				GameConstants.ADV_STATE_KEY_12
			};
			for(int i = 0; i < adventureKeys.length; i++) {
				pm.putString(adventureKeys[i], JsonUtil.getString(savedata, adventureKeys[i]));
			}

			String[] mailKeys = {
				"pref_key_mail_acquisition_screen",
				"pref_key_mail_auth_code",
				"pref_key_mail_id",
				"pref_key_mail_character_id",
				"pref_key_mail_scenairo_id",
				"pref_key_mail_adv_name",
				"pref_key_mail_title",
				"pref_key_mail_recive_time",
				"pref_key_mail_send_name"
			};
			for(int i = 0; i < mailKeys.length; i++) {
				pm.putString(mailKeys[i], JsonUtil.getString(savedata, mailKeys[i]));
			}

			// layer_count is kept as text in the config; Integer.parseInt throws
			// NumberFormatException if it is not a plain integer.
			int layerCount = Integer.parseInt(mConfig.getString("layer_count"));
			List<String> layerSoundPathKeys = GameConstants.getLayerSoundPathKeys(layerCount);
			List<String> layerSoundTimeKeys = GameConstants.getLayerSoundTimeKeys(layerCount);
			List<String> layerSoundLoopPositionKeys = GameConstants.getLayerSoundLoopPositionKeys(layerCount);
			List<String> layerSoundPlayTimesKeys = GameConstants.getLayerSoundPlayTimesKeys(layerCount);

			// The loop is bounded by the path key list and reads the other three lists at the same
			// index, so each of them must hold at least as many keys.
			for(int i = 0; i < layerSoundPathKeys.size(); i++) {
				pm.putString(layerSoundPathKeys.get(i), JsonUtil.getString(savedata, layerSoundPathKeys.get(i)));
				pm.putString(layerSoundLoopPositionKeys.get(i), JsonUtil.getString(savedata, layerSoundLoopPositionKeys.get(i)));
				pm.putString(layerSoundPlayTimesKeys.get(i), JsonUtil.getString(savedata, layerSoundPlayTimesKeys.get(i)));
				pm.putString(layerSoundTimeKeys.get(i), JsonUtil.getString(savedata, layerSoundTimeKeys.get(i)));
			}
			// Per-track sound keys are copied only for the sound type; otherwise the values
			// already in PrefsManager under those keys stay as they were.
			if (isSoundType()) {
				// The other sound key arrays are indexed by SOUND_PATH_KEYS' length, so none may be shorter.
				for(int i = 0; i < GameConstants.SOUND_PATH_KEYS.length; i++) {
					pm.putString(GameConstants.SOUND_PATH_KEYS[i], JsonUtil.getString(savedata, GameConstants.SOUND_PATH_KEYS[i]));
					pm.putString(GameConstants.SOUND_TIME_KEYS[i], JsonUtil.getString(savedata, GameConstants.SOUND_TIME_KEYS[i]));
					pm.putString(GameConstants.SOUND_LOOP_POSITION_KEYS[i], JsonUtil.getString(savedata, GameConstants.SOUND_LOOP_POSITION_KEYS[i]));
					pm.putString(GameConstants.SOUND_PLAY_TIMES_KEYS[i], JsonUtil.getString(savedata, GameConstants.SOUND_PLAY_TIMES_KEYS[i]));
					pm.putString(GameConstants.SOUND_VOLUME_KEYS[i], JsonUtil.getString(savedata, GameConstants.SOUND_VOLUME_KEYS[i]));
				}
			}

			// getJSONObject throws when exp_params is missing or not an object; the empty string
			// written then replaces any value left by an earlier load. The auto-save object below
			// follows the same pattern.
			try {
				JSONObject jsonExp;
				jsonExp = savedata.getJSONObject("exp_params");
				pm.putString("exp_params", jsonExp.toString());
			} catch (JSONException e) {
				pm.putString("exp_params", "");
			}
			try {
				JSONObject jsonAutoSave;
				jsonAutoSave = savedata.getJSONObject("pref_key_auto_save");
				pm.putString("pref_key_auto_save", jsonAutoSave.toString());
			} catch (JSONException e) {
				pm.putString("pref_key_auto_save", "");
			}
			ScenarioManager.getInstance().setLoadedFromBookmark(true);

			// The flag is static, so only one download runs at a time across all instances; a tap
			// during a download still copies the slot data but starts no new download.
			if (!isDownloading) {
				isDownloading = true;
				ScenarioDownloadApi dlapi = new ScenarioDownloadApi(this, callback);
				// The scenario ID is read back from PrefsManager, where it was just written from
				// this slot's save.
				dlapi.download(pm.getString(GameConstants.KEY_SCENARIO_ID));
			}
		}
	}

    /**
     * Scales a 13.5 px base size by display width over 320 and truncates to whole pixels: on a
     * 1080 px wide display, 1080 / 320 = 3.375 and 3.375 × 13.5 = 45.5625, giving 45 px.
     */
    private void adjustFontSize (TextView t) {
		float fontScaleW = SgpUtility.getDisplayWidth(getApplicationContext()) / 320.0f;

		float fontSize = (int)((fontScaleW) * 13.5f);

		mConfig.logDebug(TAG, "fontSize: " + fontSize);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    final boolean isDataReady() {
		return ScenarioManager.getInstance().isReady();
	}



	/**
	 * Returns true when every entry is JSON null, and also for an empty array; the argument must
	 * not be null.
	 */
	boolean isAllNull(JSONArray bookmarks) {
    	for (int i = 0; i < bookmarks.length(); i++) {
    		if (! bookmarks.isNull(i)) {
    			return false;
    		}
    	}

		return true;
	}

	/**
	 * Rebuilds the three labels and their font sizes from the bookmarks field without touching
	 * click listeners, so the label views must already have been set up by onCreate. A
	 * JSONException in one slot skips the slots after it.
	 */
	final void updateBookmarkTexts() {
		try {
	    	bookmarkText1.setText(
	    			buildBookmarkLabel((bookmarks != null && ! bookmarks.isNull(0)) ? bookmarks.getJSONObject(0) : null, 1)
	    			);
	    	bookmarkText2.setText(
	    			buildBookmarkLabel((bookmarks != null && ! bookmarks.isNull(1)) ? bookmarks.getJSONObject(1) : null, 2)
	    			);
	    	bookmarkText3.setText(
	    			buildBookmarkLabel((bookmarks != null && ! bookmarks.isNull(2)) ? bookmarks.getJSONObject(2) : null, 3)
	    			);
	    	adjustFontSize(bookmarkText1);
	    	adjustFontSize(bookmarkText2);
	    	adjustFontSize(bookmarkText3);
		} catch (JSONException e) {
			e.printStackTrace();
    	}
	}


	/**
	 * 廃棄確認ダイアログ
	 */
	final void confirmDispose(int num) {
		// Offers cancel and OK; OK hands the slot number num to a BookmarkLoadDialogListener built
		// on this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mConfig.getString("dialog_msg_bookmark_comfirm"));
		builder.setMessage(mConfig.getString("dialog_msg_bookmark_dispose"));
		builder.setNegativeButton(android.R.string.cancel, new BookmarkDialogIgnoreListener(this));
		builder.setPositiveButton(android.R.string.ok, new BookmarkLoadDialogListener(this, num));
		AlertDialog alertDialog = builder.create();

		alertDialog.show();
	}



	@SuppressWarnings("static-access")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mConfig.getLayoutId("bookmark_load_activity_layout"));
	    this.setToolbarBack("page_title_bookmark", null);
    	this.setNavigationbar();

    	final ImageView bookmarkInfo = (ImageView)findViewById(getResourceIdTypeId("iv_bookmark_info"));
    	final ImageView bookmarkButton1 = (ImageView)findViewById(getResourceIdTypeId("iv_bookmark1"));
    	final ImageView bookmarkButton2 = (ImageView)findViewById(getResourceIdTypeId("iv_bookmark2"));
    	final ImageView bookmarkButton3 = (ImageView)findViewById(getResourceIdTypeId("iv_bookmark3"));

		Drawable bookmarkImage = mConfig.getDrawable("x02_02_btn_bookmark");
    	Drawable infoImage = mConfig.getDrawable("x02_02_text");

		bookmarkInfo.setImageDrawable(infoImage);//説明画像
		adjustImageView(bookmarkInfo, bookmarkInfo.getDrawable(), SgpUtility.getDisplayWidth(this) - 10);

		bookmarkButton1.setImageDrawable(bookmarkImage);//１枠目
		adjustImageView(bookmarkButton1, bookmarkButton1.getDrawable(), SgpUtility.getDisplayWidth(this) - 10);

		bookmarkButton2.setImageDrawable(bookmarkImage);//２枠目
		adjustImageView(bookmarkButton2, bookmarkButton2.getDrawable(), SgpUtility.getDisplayWidth(this) - 10);

		bookmarkButton3.setImageDrawable(bookmarkImage);//３枠目
		adjustImageView(bookmarkButton3, bookmarkButton3.getDrawable(), SgpUtility.getDisplayWidth(this) - 10);

		// One try block covers all three slots, so a JSONException while reading one slot leaves
		// it and the later slots without text, click listener or font size.
		try {
            this.bookmarks = LocalSaveStore.getInstance().getBookmarks();

			int imgWidth = bookmarkButton1.getDrawable().getIntrinsicWidth();
			int imgHeight = bookmarkButton1.getDrawable().getIntrinsicHeight();
			// Scales the button image's height to the full display width, with 1.0f forcing float
			// division: a 1080 px display and a 540 × 100 image give 1080 / 540 × 100 = 200 px.
			int height = (int) ((1.0f * SgpUtility.getDisplayWidth(this) / imgWidth) * imgHeight);

			bookmarkText1 = createBookmarkView(getResourceIdTypeId("et_bookmark1"), height);
			JSONObject savedata = (bookmarks != null && ! bookmarks.isNull(0)) ? bookmarks.getJSONObject(0) : null;
			bookmarkText1.setText(buildBookmarkLabel(savedata, 1));
			bookmarkText1.setOnClickListener(new BookmarkSlot0Listener(this));
			adjustFontSize(bookmarkText1);

			bookmarkText2 = createBookmarkView(getResourceIdTypeId("et_bookmark2"), height);
			savedata = (bookmarks != null && ! bookmarks.isNull(1)) ? bookmarks.getJSONObject(1) : null;
			bookmarkText2.setText(buildBookmarkLabel(savedata, 2));
			bookmarkText2.setOnClickListener(new BookmarkSlot1Listener(this));
			adjustFontSize(bookmarkText2);

			bookmarkText3 = createBookmarkView(getResourceIdTypeId("et_bookmark3"), height);
			savedata = (bookmarks != null && ! bookmarks.isNull(2)) ? bookmarks.getJSONObject(2) : null;
			bookmarkText3.setText(buildBookmarkLabel(savedata, 3));
			bookmarkText3.setOnClickListener(new BookmarkSlot2Listener(this));
			adjustFontSize(bookmarkText3);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Not cancelable, so it stays until code dismisses it, which onPause does.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(mConfig.getString("loading_message"));
		progressDialog.setCancelable(false);
		progressDialog.show();
    }

    @Override
    public void onPause() {
    	super.onPause();

		// The null check keeps a second onPause from dismissing a dialog already released.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
    }

    @Override
    public void onResume() {
    	super.onResume();

        // The local store is reread first, then the server is asked for bookmarks with a callback
        // holding this activity.
        this.bookmarks = LocalSaveStore.getInstance().getBookmarks();
        BookmarkApi api = new BookmarkApi(this);
		api.fetchBookmarks(new ServerSaveCheckCallback(this));

    }
}
