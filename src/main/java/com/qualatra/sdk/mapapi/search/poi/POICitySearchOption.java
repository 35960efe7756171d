/*
 * Holds a keyword, a city name and paging, sort and order settings for POISearcher.searchInCity.
 * Each fluent method stores one value and returns this so calls chain, and the getters give the
 * values back unchanged. Until set, the ints are 0 and the object fields are null.
 */
package com.qualatra.sdk.mapapi.search.poi;

import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;

public class POICitySearchOption {
	private String keyword;
	/**
	 * Passed as is to the native city search after the keyword.
	 */
	private String city;
	/**
	 * sortType and orderBy must be set before searchInCity, which calls toValue on both.
	 */
	private POISearchSortType sortType;
	private POISearchOrderBy orderBy;
	private int pageNum;
	private int pageCapacity;

	private void setCity(String city) {
		this.city = city;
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

	public POICitySearchOption city(String city) {
		setCity(city);
		return this;
	}

	public String getCity() {
		return this.city;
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

	public POICitySearchOption keyword(String keyword) {
		setKeyword(keyword);
		return this;
	}

	public POICitySearchOption orderBy(POISearchOrderBy orderBy) {
		setOrderBy(orderBy);
		return this;
	}

	public POICitySearchOption pageCapacity(int pageCapacity) {
		setPageCapacity(pageCapacity);
		return this;
	}

	public POICitySearchOption pageNum(int pageNum) {
		setPageNum(pageNum);
		return this;
	}

	public POICitySearchOption sortType(POISearchSortType sortType) {
		setSortType(sortType);
		return this;
	}
}
