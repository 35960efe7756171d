/*
 * Callbacks from SearchResultListView: item actions, close from the back or map button, and paging
 * after pageIndex changes.
 */
package com.qualatra.utils.search;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.ResultMeta;

public interface SearchResultListener {
	public abstract void onResultsReceived(LocationInfo locInfo, ResultMeta resMeta);

	public abstract void onCloseRequested();

	public abstract void onPageChangeRequested();
}
