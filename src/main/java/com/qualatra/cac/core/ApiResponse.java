/*
 * Serializable carrier of a status, a count and a message. Neither constructor assigns message and
 * the class has no setter, so getMessage returns null on any instance built here.
 */
package com.qualatra.cac.core;

import java.io.Serializable;

public class ApiResponse implements Serializable {
	private Integer status;
	private String message;
	private int count;

	public ApiResponse() {
	}

	/** As the core config: status holds the user's id and count the session id. */
	public ApiResponse(Integer status, int count) {
		this.status = status;
		this.count = count;
	}
	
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
