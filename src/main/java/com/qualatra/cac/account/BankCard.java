/*
 * Copies four payout fields from a JSON object at construction; isBound checks the card number
 * alone, while isFilled checks all four.
 */
package com.qualatra.cac.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收款信息, read from the login reply's bankcard object (the keys bindBankCard sends).
 */
public class BankCard implements Serializable {
	private String holderName;
	private String bankName;
	private String cardNumber;
	private String idNumber;

	/**
	 * optString gives an empty string for a missing key, so no field is ever null and the isEmpty
	 * checks below cannot throw.
	 */
	public BankCard(JSONObject json) {
		holderName = json.optString("name");
		bankName = json.optString("bankname");
		cardNumber = json.optString("bankcardno");
		idNumber = json.optString("idno");
	}

	public boolean isBound() {
		return !cardNumber.isEmpty();
	}

	public boolean isFilled() {
		return !holderName.isEmpty() && !bankName.isEmpty() && isBound() && !idNumber.isEmpty();
	}

	public String getHolderName() {
		return holderName;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}
}
