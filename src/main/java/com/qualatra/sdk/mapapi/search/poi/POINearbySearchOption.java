/*
 * Holds a keyword, a centre point, a radius and paging, sort and order settings for
 * POISearcher.searchNearby. Each fluent method stores one value through its private setter and
 * returns this so calls chain, and the getters return the values unchanged. Until set, the ints
 * are 0 and the object fields are null.
 */
package com.qualatra.sdk.mapapi.search.poi;

import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

public class POINearbySearchOption {
	private String keyword;
	/**
	 * Must be set before searchNearby, which reads its latitude and longitude directly.
	 */
	private GeoPoint location;
	/**
	 * sortType and orderBy must both be set, since searchNearby calls toValue on each.
	 */
	private POISearchSortType sortType;
	private POISearchOrderBy orderBy;
	private int pageNum;
	private int pageCapacity;
	/**
	 * Passed unchanged to the native nearby search with no range check here, so 0 or a negative
	 * value goes through as given.
	 */
	private int radius;

	private void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	private void setLocation(GeoPoint location) {
		this.location = location;
	}

	private void setOrderBy(POISearchOrderBy orderBy) {
		this.orderBy = orderBy;
	}

	private void setPageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
	}

	private void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	private void setRadius(int radius) {
		this.radius = radius;
	}

	private void setSortType(POISearchSortType sortType) {
		this.sortType = sortType;
	}

	public String getKeyword() {
		return this.keyword;
	}

	public GeoPoint getLocation() {
		return this.location;
	}

	public POISearchOrderBy getOrderBy() {
		return this.orderBy;
	}

	public int getPageCapacity() {
		return this.pageCapacity;
	}

	public int getPageNum() {
		return this.pageNum;
	}

	public int getRadius() {
		return this.radius;
	}

	public POISearchSortType getSortType() {
		return this.sortType;
	}

	public POINearbySearchOption keyword(String keyword) {
		setKeyword(keyword);
		return this;
	}

	public POINearbySearchOption location(GeoPoint location) {
		setLocation(location);
		return this;
	}

	public POINearbySearchOption orderBy(POISearchOrderBy orderBy) {
		setOrderBy(orderBy);
		return this;
	}

	public POINearbySearchOption pageCapacity(int pageCapacity) {
		setPageCapacity(pageCapacity);
		return this;
	}

	public POINearbySearchOption pageNum(int pageNum) {
		setPageNum(pageNum);
		return this;
	}

	public POINearbySearchOption radius(int radius) {
		setRadius(radius);
		return this;
	}

	public POINearbySearchOption sortType(POISearchSortType sortType) {
		setSortType(sortType);
		return this;
	}
}
