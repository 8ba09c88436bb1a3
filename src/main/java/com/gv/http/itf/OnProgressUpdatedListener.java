package com.gv.http.itf;

/**
 * Receives progress as a total count and a current count.
 */
public abstract interface OnProgressUpdatedListener {
	public abstract void onProgressUpdated(int totalCount, int currentCount);
}
