/*
 * Wraps an episode's JSON object. State, status and purchase flag are copied into fields in the
 * constructor so their setters can change them. The steps array is parsed once into ScenarioPhoto
 * objects held in one list that getSteps and getPhotos both return. All other fields are read from
 * the JSON on each call: absent text gives null, absent numbers 0 and absent flags false.
 */
package com.solrodex.smap.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One episode (scenario) of a character, with the photos (steps) it unlocks.
 * Status 0 is available and 1 coming soon; purchase flag 1 is bought; state 1 is read to the end.
 */
public class StoryItem {
	private final JSONObject json;
	private final List<ScenarioPhoto> steps = new ArrayList<ScenarioPhoto>();
	private int state;
	private int status;
	private int purchaseFlag;

	public StoryItem(JSONObject json) {
		this.json = json;
		state = json.optInt("state");
		status = json.optInt("status");
		purchaseFlag = json.optInt("purchaseFlag");
		// A missing steps array leaves the list empty.
		JSONArray a = json.optJSONArray("steps");
		for (int i = 0; a != null && i < a.length(); i++) {
			steps.add(new ScenarioPhoto(a.optJSONObject(i)));
		}
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("id"); }
	public String getChapterId() { return text("chapterId"); }
	public String getChapterName() { return text("chapterName"); }
	public String getEpisodeName() { return text("episodeName"); }
	public boolean isMainStory() { return json.optBoolean("mainStory"); }
	public long getTimestamp() { return json.optLong("timestamp"); }
	public long getFileSize() { return json.optLong("fileSize"); }
	public int getScenarioType() { return json.optInt("scenarioType"); }
	public String getImageFile() { return text("imageFile"); }
	public String getImageUrl() { return text("imageUrl"); }
	public int getImageWidth() { return json.optInt("imageWidth"); }
	public int getImageHeight() { return json.optInt("imageHeight"); }
	public String getImageName() { return text("imageName"); }
	public String getScenarioPath() { return text("scenarioPath"); }
	/**
	 * An absent or non-numeric price gives 0.
	 */
	public double getPrice() { return json.optDouble("price", 0); }

	public List<ScenarioPhoto> getSteps() {
		return steps;
	}

	public List<ScenarioPhoto> getPhotos() {
		return steps;
	}

	/**
	 * Only state 1 counts as read to the end; 0 or any other value does not.
	 */
	public boolean isCleared() {
		return state == 1;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPurchaseFlag() {
		return purchaseFlag;
	}

	/**
	 * Sets the value getPurchaseFlag returns; 1 is bought.
	 */
	public void setPurchaseStatus(int purchaseFlag) {
		this.purchaseFlag = purchaseFlag;
	}
}
