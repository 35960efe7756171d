/*
 * Holds the city and address text for one forward geocode request. Each fluent method stores a
 * value and returns this so calls can chain, and GeoCoder.geoCode reads both through the getters.
 */
package com.qualatra.sdk.mapapi.search.geocode;

public class GeoCodeOption {
	private String addr;
	private String city;

	private void setAddr(String addr) {
		this.addr = addr;
	}

	private void setCity(String city) {
		this.city = city;
	}

	public GeoCodeOption addr(String addr) {
		setAddr(addr);
		return this;
	}

	public GeoCodeOption city(String city) {
		setCity(city);
		return this;
	}

	public String getAddr() {
		return addr;
	}

	public String getCity() {
		return city;
	}
}
