/*
 * Host callbacks for back presses and each page of LocationInfo results with its keyword.
 */
package com.qualatra.utils.search;

import java.util.ArrayList;

public interface SearchViewListener {
	public void onBackClicked();
	public void onSearchResults(ArrayList list, String key, int pageNum);
}
