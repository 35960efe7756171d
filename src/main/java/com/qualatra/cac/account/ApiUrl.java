/*
 * Builds request URLs for the account interface by appending a signed query string to a fixed base
 * address and an endpoint path.
 */
package com.qualatra.cac.account;

import java.util.ArrayList;

import com.qualatra.cac.net.CryptoUtil;

public class ApiUrl {
	private static String baseUrl = "http://" + com.qualatra.cac.core.AppUtils.serverAddress("203.0.113.10") + "/m4/server/interface/";

	/**
	 * Every path ends with "?", so buildSignedUrl appends its query directly after it.
	 */
	public static String loginPath = "login.json?";
	public static String registerPath = "register.json?";
	public static String forgetPasswordPath = "forgetpwd.json?";
	public static String logoutPath = "logout.json?";
	public static String updatePasswordPath = "updateuserpwd.json?";
	public static String updateInfoPath = "updateuserinfo.json?";
	public static String updateHeadPortraitPath = "updateuserheadportrait.json?";
	public static String uploadCertPath = "uploadusercert.json?";
	public static String updateBankCardPath = "upadteuserbankcard.json?";
	public static String updateEmailPath = "updateuseremail.json?";

	/**
	 * 构建带签名的url
	 */
	public static String buildSignedUrl(String path, ArrayList<String> args, String date, String appKey) {
		// Example: args ["a","b"], date D and key K give query
		// "param1=a&param2=b&date=D&appkey=K". The result is base + path + query + "&key=" +
		// sign(query), so the signature covers the query but not the path. Values go in as given,
		// so callers encode them beforehand.
		String queryLeft = "";
		for (int i = 0; i < args.size(); i++) {
			queryLeft += ("param" + String.valueOf(i + 1) + "=" + args.get(i) + "&");
		}
		String query = queryLeft + "date=" + date + "&appkey=" + appKey;
		String signed = CryptoUtil.sign(query);
		return String.format("%s%s", baseUrl, path) + query + "&key=" + signed;
	}
}
