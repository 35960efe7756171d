/*
 * Holds one public static, mutable string naming the account action.
 */
package com.qualatra.cac.account;

public class AccountConfig {
	public static String accountAction = "com.qualatra.cac.account";
}
