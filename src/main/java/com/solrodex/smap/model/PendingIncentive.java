/*
 * An immutable record of one incentive report: the four values are fixed by the constructor and
 * read back unchanged.
 */
package com.solrodex.smap.model;

/**
 * A game incentive whose report to the server failed, kept until it is sent.
 */
public class PendingIncentive {
	private final String userId;
	private final String itemId;
	private final int count;
	private final long timestamp;

	public PendingIncentive(String userId, String itemId, int count, long timestamp) {
		this.userId = userId;
		this.itemId = itemId;
		this.count = count;
		this.timestamp = timestamp;
	}

	public String getUserId() { return userId; }
	public String getItemId() { return itemId; }
	public int getCount() { return count; }
	public long getTimestamp() { return timestamp; }

	@Override
	public String toString() {
		// Gives all four fields as text, e.g. "userId=u1 itemId=i2 count=3 timestamp=1000", for
		// logs.
		return "userId=" + userId + " itemId=" + itemId + " count=" + count + " timestamp=" + timestamp;
	}
}
