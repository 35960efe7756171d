/*
 * Four constants with no data or behaviour attached to them.
 */
package com.qualatra.common;

/**
 * 搜索结果上的操作：导航、周边、收藏、移至该点。
 */
public enum ResultMeta {
	NAVI, NEARBY, COLLECT, ANIMATE
}
