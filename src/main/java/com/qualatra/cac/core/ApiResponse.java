package com.qualatra.cac.core;

import java.io.Serializable;

public class ApiResponse implements Serializable {
	private Integer status;
	private String message;
	private int count;
	
	public Integer getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	public String getMessage() {
	    return message;
	}
}
