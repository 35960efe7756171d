/*
 * Receives the search type text picked in SearchMubiaoView.
 */
package com.qualatra.utils.search;

/**
 * 搜索类型控制监听
 */
public interface SearchTypeListener {

	public abstract void onTypeSelected(String searchType);

}
