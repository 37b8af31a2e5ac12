/*
 * Builds a display line for a saved bookmark and keeps comma-separated tag lists in preferences:
 * one list of every tag, plus one list per group under "tagList_<group>". Each list is read by
 * splitting the stored string and written back by joining it again. Adding a tag to a group also
 * adds it to the overall list.
 */
package com.solrodex.smap.migration;

import android.content.Context;

import java.util.ArrayList;

import com.solrodex.sgp.SgpConfig;
import com.solrodex.smap.BaseActivity;
import com.solrodex.smap.constants.GameConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkTags {
    /**
     * Returns "BookMark <title> : No Bookmark" when there is no context, no bookmark, or a
     * required key is missing, since getString throws JSONException for a missing key. Example
     * with title "A", character "Rin", stored title "Rin Day One" and chapter "0": an MCW-type
     * build removes "Rin " to give "Day One". With no chapter text the result is "BookMark A : Day
     * One", unless the prologue display type puts the character in front.
     */
    public static String bookmarkText(JSONObject bookmark, String title) {
        String prefix = "BookMark " + title;
        String chapterText = "";
        Context applicationContext = PrefsManager.getInstance().getContext();
        if (applicationContext == null) {
            return prefix + " : " + "No Bookmark";
        }
        String character;
        String scenarioTitle;
        try {
            if (bookmark == null) {
                return prefix + " : " + "No Bookmark";
            }
            character = bookmark.getString("NOW_ADV_CHARACTER");
            if (BaseActivity.isMcwType(applicationContext)) {
                // replace removes every occurrence of the character name followed by a space, not
                // only a leading one.
                scenarioTitle = bookmark.getString(GameConstants.BOOKMARK_TITLE).replace(character + " ", "");
            } else {
                scenarioTitle = bookmark.getString(GameConstants.BOOKMARK_TITLE);
            }
            // A chapter value of "0" means no chapter text. Any other value goes through the
            // configured format string, and that text is appended after the scenario title.
            if (!bookmark.getString(GameConstants.BOOKMARK_CHAPTER).equals("0")) {
                chapterText = String.format(SgpConfig.getInstance(applicationContext).getString("text_format_bookmark_chapter"), bookmark.getString(GameConstants.BOOKMARK_CHAPTER));
            }
        } catch (JSONException e) {
            return prefix + " : " + "No Bookmark";
        }
        if (chapterText.equals("")) {
            if (!BaseActivity.isPrologueCharaDisplayType(applicationContext)) {
                return prefix + " : " + scenarioTitle;
            }
            return prefix + " : " + character + " " + scenarioTitle;
        }
        return prefix + " : " + character + " " + scenarioTitle + " " + chapterText;
    }

    /**
     * Blank entries are dropped, but kept entries are not trimmed, so " b" stays " b". Java's
     * split discards trailing empty strings, so "a,b," yields a and b.
     */
    private static ArrayList<String> getTagList() {
        String[] split = PrefsManager.getInstance().getString("tagList").split(",");
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < split.length; i++) {
            if (!"".equals(split[i].trim())) {
                list.add(split[i]);
            }
        }
        return list;
    }

    /**
     * Writes each tag followed by a comma, so [a, b] becomes "a,b,". A tag that contains a comma
     * is read back as two tags.
     */
    private static void saveTagList(ArrayList<String> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            str = str + list.get(i) + ",";
        }
        PrefsManager.getInstance().putString("tagList", str);
    }

    public static void addTag(String tag) {
        ArrayList<String> tagList = getTagList();
        for (int i = 0; i < tagList.size(); i++) {
            if (tag.equals(tagList.get(i))) {
                return;
            }
        }
        tagList.add(tag);
        saveTagList(tagList);
    }

    private static ArrayList<String> getTagList(String group) {
        String[] split = PrefsManager.getInstance().getString(String.format("tagList_%s", group)).split(",");
        ArrayList<String> list = new ArrayList();
        for (int i = 0; i < split.length; i++) {
            if (!"".equals(split[i].trim())) {
                list.add(split[i]);
            }
        }
        return list;
    }

    private static void saveTagList(String group, ArrayList<String> list) {
        String str = "";
        for (int i = 0; i < list.size(); i++) {
            str = str + list.get(i) + ",";
        }
        PrefsManager.getInstance().putString(String.format("tagList_%s", group), str);
    }

    /**
     * Each list skips a tag that is already present by exact match, so the tag can be new to the
     * group but not to the overall list.
     */
    public static void addTagToGroup(String group, String tag) {
        addTag(tag);
        ArrayList<String> tagList = getTagList(group);
        for (int i = 0; i < tagList.size(); i++) {
            if (tag.equals(tagList.get(i))) {
                return;
            }
        }
        tagList.add(tag);
        saveTagList(group, tagList);
    }
}
