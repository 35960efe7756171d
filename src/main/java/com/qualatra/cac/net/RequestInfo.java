/*
 * Key and value are fixed by the constructor and have no setters; only message and detail can be
 * replaced later, and their getters return null only if null was set.
 */
package com.qualatra.cac.net;

/**
 * 列表行数据：key / value，附带 message 与 detail（默认空串）。
 */
public class RequestInfo {
	private String key;
	private String value;
	private String message = "";
	private String detail = "";

	public RequestInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
