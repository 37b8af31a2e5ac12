/*
 * Wraps a stored mail's JSON object, with a read status passed in separately that toJson leaves
 * out. Several getters read the same key under different names: getId and getMailId both read
 * mailId, and getFileName returns the scenarioId. MailManager.readMail builds a new MailItem from
 * toJson with text and imageName added, keeping this read status.
 */
package com.solrodex.smap.model;

import org.json.JSONObject;

/**
 * A mail from a character. Read status (open state) 0 is unread, 1 read; its attachment is the
 * scenario it names.
 */
public class MailItem {
	private final JSONObject json;
	/**
	 * Final, so a change of read status needs a new MailItem.
	 */
	private final int readStatus;

	public MailItem(JSONObject json, int readStatus) {
		this.json = json;
		this.readStatus = readStatus;
	}

	private String text(String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public String getId() { return text("mailId"); }
	public String getMailId() { return text("mailId"); }
	public String getMailKey() { return text("mailKey"); }
	public String getAuthCode() { return text("authCode"); }
	public String getCharacterId() { return text("characterId"); }
	public String getScenarioId() { return text("scenarioId"); }
	public String getFileName() { return text("scenarioId"); }
	public String getAdvName() { return text("advName"); }
	public String getSubject() { return text("subject"); }
	public String getTitle() { return text("subject"); }
	public String getFrom() { return text("from"); }
	public String getSenderName() { return text("from"); }
	public String getSendName() { return text("from"); }
	public String getDate() { return text("date"); }
	public String getReceiveTime() { return text("date"); }
	public String getText() { return text("text"); }
	public String getImageName() { return text("imageName"); }
	public int getReadStatus() { return readStatus; }
	public int getOpenState() { return readStatus; }

	/** The mail as stored. */
	public String toJson() {
		return json.toString();
	}
}
