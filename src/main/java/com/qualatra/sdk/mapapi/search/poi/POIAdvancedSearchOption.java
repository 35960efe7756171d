/*
 * Collects paging, sort and order settings plus free-form name/value pairs for
 * POISearcher.searchAdvanced, which reads them through the getters. Each fluent method sets one
 * field and returns this so calls can chain. The paging ints stay 0 and the sort and order fields
 * stay null until set. Both of those fields must be set before searching, since searchAdvanced
 * calls toValue on each.
 */
package com.qualatra.sdk.mapapi.search.poi;

import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class POIAdvancedSearchOption {
	private String ignoreParams = "sorttype,orderby,start,pagecap,output,code,userid,key";
	private int pageCapacity;
	private int pageNum;
	private POISearchSortType sortType;
	private POISearchOrderBy orderBy;
	/**
	 * Raw list of POISearchParam entries in first-insertion order. Each name appears at most once,
	 * because setParam updates an existing entry instead of adding another.
	 */
	private ArrayList params = new ArrayList();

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

	public POISearchOrderBy getOrderBy() {
		return this.orderBy;
	}

	public int getPageCapacity() {
		return this.pageCapacity;
	}

	public int getPageNum() {
		return this.pageNum;
	}

	/**
	 * Returns a new array each call, but the POISearchParam objects in it are the same ones held
	 * here.
	 */
	public POISearchParam[] getParams() {
		return (POISearchParam[]) this.params.toArray(new POISearchParam[0]);
	}

	public POISearchSortType getSortType() {
		return sortType;
	}

	public POIAdvancedSearchOption orderBy(POISearchOrderBy orderBy) {
		setOrderBy(orderBy);
		return this;
	}

	public POIAdvancedSearchOption pageCapacity(int pageCapacity) {
		setPageCapacity(pageCapacity);
		return this;
	}

	public POIAdvancedSearchOption pageNum(int pageNum) {
		setPageNum(pageNum);
		return this;
	}

	public POIAdvancedSearchOption param(String paramName, String paramValue) {
		setParam(paramName, paramValue);
		return this;
	}

	public void setParam(String paramName, String paramValue) {
		// Only a whole name of the list is refused, so a name like "type" or "id" is kept.
		if (Arrays.asList(this.ignoreParams.split(",")).contains(paramName)) {
			return;
		}

		boolean hasvalue = false;

		// Linear search by exact, case-sensitive name. Setting "tag" to "a" and then "b" leaves
		// one entry whose value is "b".
		for (Iterator iterator = this.params.iterator(); iterator
				.hasNext();) {
			POISearchParam param = (POISearchParam) iterator.next();
			if (paramName.equals(param.paramName)) {
				param.paramValue = paramValue;
				hasvalue = true;
				break;
			}
		}

		// Only a name not already present adds an entry, at the end of the list.
		if (!hasvalue)
			this.params.add(new POISearchParam(paramName, paramValue));
	}

	public POIAdvancedSearchOption sortType(POISearchSortType sortType) {
		setSortType(sortType);
		return this;
	}
}
