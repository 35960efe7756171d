/*
 * Listener given a bank card binding's outcome as a flag and a message.
 */
package com.qualatra.cac.account.callback;

public interface BankCardCallback {
	void onBankCardBound(Boolean isSuccess, String message);
}
