/*
 * Callback that SearchResultAdapter's click listeners invoke with a row's LocationInfo and the
 * ResultMeta chosen by the control that was clicked.
 */
package com.qualatra.adapter;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.ResultMeta;

public interface OnItemActionListener {
	
	/**
	 * item按钮点击事件
	 * @param location : 点击事件关联的地址实体类
	 * @param meta : 地址实体类操作类型
	 */
	public void onItemAction(LocationInfo location,ResultMeta meta);
}
