/*
 * Records an email address and whether one is bound.
 */
package com.qualatra.cac.account;

import java.io.Serializable;

public class Email implements Serializable {
	private boolean bound = false;
	private String email = "";

	/**
	 * bound is true exactly when the address is non-empty; the argument must not be null, since
	 * isEmpty is called on it.
	 */
	public Email(String email) {
		this.email = email;
		bound = !this.email.isEmpty();
	}

	public boolean isBound() {
		return bound;
	}
}
