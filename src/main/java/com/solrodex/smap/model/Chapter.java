/*
 * Wraps a character's JSON object. Its episodes and sections arrays are parsed once, in the
 * constructor, into StoryItem and Album lists that the getters return as they are, so state set on
 * those items lasts as long as this Chapter. Every other field is read from the JSON on each call.
 */
package com.solrodex.smap.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A character (story route) of the catalogue, with its episodes and photo albums.
 */
public class Chapter {
	/**
	 * Starts as an empty object, so a Chapter made with the no-argument constructor returns null
	 * text, 0 sizes and empty lists rather than failing.
	 */
	private JSONObject json = new JSONObject();
	private final List<StoryItem> episodes = new ArrayList<StoryItem>();
	private final List<Album> sections = new ArrayList<Album>();

	public Chapter() {
	}

	public Chapter(JSONObject json) {
		this.json = json;
		JSONArray a = json.optJSONArray("episodes");
		for (int i = 0; a != null && i < a.length(); i++) {
			episodes.add(new StoryItem(a.optJSONObject(i)));
		}
		// Reuses the variable for the second array; a missing sections array leaves that list
		// empty.
		a = json.optJSONArray("sections");
		for (int i = 0; a != null && i < a.length(); i++) {
			sections.add(new Album(a.optJSONObject(i)));
		}
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public String getName() { return text("name"); }
	public String getLabel() { return text("label"); }
	public String getCharacterId() { return text("characterId"); }
	public String getImageFileName() { return text("imageFileName"); }
	public String getImageName() { return text("imageName"); }
	public String getImagePath() { return text("imagePath"); }
	public String getListImage() { return text("listImage"); }
	public String getBuyStoryImage() { return text("buyStoryImage"); }
	public String getDetailImage() { return text("detailImage"); }
	public String getDetailImageUrl() { return text("detailImageUrl"); }
	public int getDetailImageWidth() { return json.optInt("detailImageWidth"); }
	public int getDetailImageHeight() { return json.optInt("detailImageHeight"); }
	public String getCharacterImage() { return text("characterImage"); }
	public String getCharacterDetail() { return text("characterDetail"); }
	public String getMailInfo() { return text("mailInfo"); }
	public String getStoryInfo() { return text("storyInfo"); }

	public List<StoryItem> getEpisodes() {
		return episodes;
	}

	public List<Album> getSections() {
		return sections;
	}
}
