/*
 * String keys of the game state: scenario position, colours, the last connection, database name
 * and path, and values per layer and per sound channel, used as names for stored values. Fixed
 * layers and sound channels use parallel arrays indexed the same way. Numbered layers get key
 * lists generated by keys from a prefix and a count. Apart from three int fields that start at 0,
 * the class holds only constants.
 */
package com.solrodex.smap.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys of the game state, kept in the preferences and copied into bookmark slots.
 */
public class GameConstants {
	public static final String KEY_CURRENT_SCENARIO = "current_scenario";
	public static final String KEY_SCENARIO_STATE = "scenario_state";
	public static final String KEY_SELECTED_INDEX = "selected_index";
	public static final String KEY_SCENARIO_ID = "scenario_id";
	public static final String KEY_SCENARIO_NAME = "scenario_name";
	public static final String KEY_SCENE_NAME = "scene_name";
	public static final String KEY_CHAPTER = "chapter";
	public static final String KEY_START_SCENARIO = "start_scenario";
	public static final String KEY_LAST_SCENARIO = "last_scenario";
	public static final String KEY_NOW_EPISODE = "now_episode";
	public static final String KEY_NOW_MAIN_EPISODE = "now_main_episode";
	public static final String KEY_NOW_SUB_EPISODE = "now_sub_episode";
	public static final String KEY_PROLOGUE_FLAG = "prologue_flag";
	public static final String KEY_SCENARIO_COLOR = "scenario_color";
	public static final String KEY_CHOICES_COLOR = "choices_color";
	public static final String KEY_BOOKMARK_COLOR = "bookmark_color";
	public static final String KEY_EXTRA_1 = "extra_1";
	public static final String KEY_EXTRA_2 = "extra_2";
	public static final String KEY_LAST_CONNECT = "last_connect";
	public static final String KEY_DB_NAME = "db_name";
	public static final String KEY_DB_FILE_PATH = "db_file_path";
	/** The bookmark slot's title and chapter are its scene name and chapter. */
	public static final String BOOKMARK_TITLE = KEY_SCENE_NAME;
	/**
	 * These are aliases, not new keys: BOOKMARK_CHAPTER is the same string "chapter" as
	 * KEY_CHAPTER, so both read one stored value.
	 */
	public static final String BOOKMARK_CHAPTER = KEY_CHAPTER;

	/**
	 * Numbered from 2 through 12; there is no key 1 in this group.
	 */
	public static final String ADV_STATE_KEY_2 = "adv_state_2";
	public static final String ADV_STATE_KEY_3 = "adv_state_3";
	public static final String ADV_STATE_KEY_4 = "adv_state_4";
	public static final String ADV_STATE_KEY_5 = "adv_state_5";
	public static final String ADV_STATE_KEY_6 = "adv_state_6";
	public static final String ADV_STATE_KEY_7 = "adv_state_7";
	public static final String ADV_STATE_KEY_8 = "adv_state_8";
	public static final String ADV_STATE_KEY_9 = "adv_state_9";
	public static final String ADV_STATE_KEY_10 = "adv_state_10";
	public static final String ADV_STATE_KEY_11 = "adv_state_11";
	public static final String ADV_STATE_KEY_12 = "adv_state_12";

	/** The fixed layers (background, character, front); the other arrays are as long. */
	public static final String[] LAYER_IMAGE_KEYS = {"bg_image", "chara_image", "front_image"};
	/**
	 * In every layer array, index 0 is background, 1 is character and 2 is front, so
	 * LAYER_POS_KEYS[1] is "chara_pos".
	 */
	public static final String[] LAYER_TEXT_KEYS = {"bg_text", "chara_text", "front_text"};
	public static final String[] LAYER_SIZE_KEYS = {"bg_size", "chara_size", "front_size"};
	public static final String[] LAYER_SHOW_KEYS = {"bg_show", "chara_show", "front_show"};
	public static final String[] LAYER_POS_KEYS = {"bg_pos", "chara_pos", "front_pos"};

	/** Per sound channel (BGM, effect, voice): path, time, loop position, play times, volume. */
	public static final String[] SOUND_PATH_KEYS = {"bgm_path", "se_path", "voice_path"};
	/**
	 * In every sound array, index 0 is BGM, 1 is effect and 2 is voice, so SOUND_VOLUME_KEYS[2] is
	 * "voice_volume".
	 */
	public static final String[] SOUND_TIME_KEYS = {"bgm_time", "se_time", "voice_time"};
	public static final String[] SOUND_LOOP_POSITION_KEYS = {"bgm_loop", "se_loop", "voice_loop"};
	public static final String[] SOUND_PLAY_TIMES_KEYS = {"bgm_times", "se_times", "voice_times"};
	public static final String[] SOUND_VOLUME_KEYS = {"bgm_volume", "se_volume", "voice_volume"};

	/**
	 * These are neither final nor initialised here, so each is 0 until some code assigns it.
	 */
	public static int DEFAULT_FILE_PATH;
	public static int DEFAULT_DB_PATH;
	public static int DEFAULT_SAVE_PATH;

	/** Keys "prefix1" … "prefixN" of the numbered layers. */
	private static List<String> keys(String prefix, int count) {
		// Numbering starts at 1 and a new list is built on every call. keys("layer_order_", 3)
		// gives layer_order_1, layer_order_2 and layer_order_3, and a count of 0 or less gives an
		// empty list.
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			list.add(prefix + i);
		}
		return list;
	}

	/**
	 * Each getter only fixes the prefix; the caller's count decides how many keys come back, and
	 * nothing checks it against stored data.
	 */
	public static List<String> getLayerNames(int count) { return keys("layer_image_", count); }
	public static List<String> getLayerTextKeys(int count) { return keys("layer_text_", count); }
	public static List<String> getLayerVisibleKeys(int count) { return keys("layer_visible_", count); }
	public static List<String> getLayerOrderKeys(int count) { return keys("layer_order_", count); }
	public static List<String> getLayerSoundPathKeys(int count) { return keys("layer_sound_path_", count); }
	public static List<String> getLayerSoundTimeKeys(int count) { return keys("layer_sound_time_", count); }
	public static List<String> getLayerSoundLoopPositionKeys(int count) { return keys("layer_sound_loop_", count); }
	public static List<String> getLayerSoundPlayTimesKeys(int count) { return keys("layer_sound_times_", count); }
}
