/*
 * Global static search state; SearchResultListView raises or lowers pageIndex, which starts at 1.
 */
package com.qualatra.utils.search;

/**
 * 搜索控制信息
 */
public class SearchConfig {
	public static String keyword = "";

	public static int pageIndex = 1; // 当前页索引

	public static String cityCode = "110000";

	public static int radius = 5000;

	public static boolean isOnline = false;

	public static boolean isNearby = false;
}
