/*
 * Gender values; UNKNOWN is listed first, so its ordinal is zero.
 */
package com.qualatra.cac.account;

public enum Gender {
	UNKNOWN, MALE, FEMALE
}
