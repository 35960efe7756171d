/*
 * Holds a keyword, a rectangle and paging, sort and order settings for POISearcher.searchInBound.
 * Each fluent method stores one value through its private setter and returns this, so calls chain,
 * and the getters return the values unchanged. Until set, the ints are 0 and the object fields are
 * null.
 */
package com.qualatra.sdk.mapapi.search.poi;

import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;
import com.qualatra.sdk.platform.comapi.basestruct.GeoBounds;

public class POIBoundSearchOption {
	private String keyword;
	/**
	 * Must be set, with both northeast and southwest corners, before searchInBound, which reads
	 * the four corner coordinates directly.
	 */
	private GeoBounds bound;
	/**
	 * sortType and orderBy must also be set, because searchInBound calls toValue on each without a
	 * null check.
	 */
	private POISearchSortType sortType;
	private POISearchOrderBy orderBy;
	private int pageNum;
	private int pageCapacity;

	private void setBound(GeoBounds bound) {
		this.bound = bound;
	}

	private void setKeyword(String keyword) {
		this.keyword = keyword;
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

	private void setSortType(POISearchSortType sortType) {
		this.sortType = sortType;
	}

	public POIBoundSearchOption bound(GeoBounds bound) {
		setBound(bound);
		return this;
	}

	public GeoBounds getBound() {
		return this.bound;
	}

	public String getKeyword() {
		return this.keyword;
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

	public POISearchSortType getSortType() {
		return this.sortType;
	}

	public POIBoundSearchOption keyword(String keyword) {
		setKeyword(keyword);
		return this;
	}

	public POIBoundSearchOption orderBy(POISearchOrderBy orderBy) {
		setOrderBy(orderBy);
		return this;
	}

	public POIBoundSearchOption pageCapacity(int pageCapacity) {
		setPageCapacity(pageCapacity);
		return this;
	}

	public POIBoundSearchOption pageNum(int pageNum) {
		setPageNum(pageNum);
		return this;
	}

	public POIBoundSearchOption sortType(POISearchSortType sortType) {
		setSortType(sortType);
		return this;
	}
}
