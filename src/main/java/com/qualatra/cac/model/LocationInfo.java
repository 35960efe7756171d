/*
 * Mutable holder with no logic of its own: each field is read and written through its accessor and
 * stays null, or 0.0 for the distance, until set.
 */
package com.qualatra.cac.model;

import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;

/**
 * 一个地点：名称、地址、坐标和距离（米）。
 */
public class LocationInfo {
	private String title;
	private String address;
	private GeoPoint point;
	/**
	 * Stored as given; nothing here derives it from point.
	 */
	private double distance;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setPoint(GeoPoint point) {
		this.point = point;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
