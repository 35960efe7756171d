/*
 * Each state carries a fixed display label, which getLabel hands out unchanged.
 */
package com.qualatra.cac.account;

/**
 * 实名认证状态
 */
public enum AuthStatus {
	UNRECOGNISED("未认证"), WAITPAYMENT("审核中"), CONFIRMED("已认证"), REJECTED("未通过");

	private final String label;

	AuthStatus(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
