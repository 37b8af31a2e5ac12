package com.solrodex.smap.model;

/**
 * A row of the legacy table send_stills: a photo unlocked, not yet sent.
 */
public class StillUnlock {
	private final String sectionId;
	private final String photoId;

	public StillUnlock(String sectionId, String photoId) {
		this.sectionId = sectionId;
		this.photoId = photoId;
	}

	public String getSectionId() { return sectionId; }
	public String getPhotoId() { return photoId; }

	@Override
	public String toString() {
		return "sectionId=" + sectionId + " photoId=" + photoId;
	}
}
