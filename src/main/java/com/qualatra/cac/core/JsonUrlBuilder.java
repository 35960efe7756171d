/*
 * Builds signed GET URLs for the /m4/server/interface/ JSON pages. Numbered params, then date and
 * appkey, form a query string that CryptoUtil.sign signs, and the signature is appended as key.
 */
package com.qualatra.cac.core;

import java.util.ArrayList;

import com.qualatra.cac.net.CryptoUtil;

public class JsonUrlBuilder {
	private static String baseUrl = "http://" + AppUtils.serverAddress("203.0.113.1") + "/m4/server/interface/";
	public static String appVersionPath = "appversion.json?";
	public static String userScoreExchangePath = "user_score_exchange.json?";
	public static String userScorePath = "user_score.json?";
	public static String userCommitRecordPath = "user_commit_record.json?";
	
	public static String buildSignedUrl(String pathFormat, ArrayList params, String date, String appKey) {
		String url = "";
		
		for (int i = 0; i < params.size(); i++) {
		    // Params are numbered from 1 in list order and are not escaped, so ["a","b"] yields
		    // param1=a&param2=b&. A non-String element throws ClassCastException, and an empty
		    // list leaves only date and appkey.
		    url += "param" + String.valueOf(i + 1) + "=" + (String)params.get(i) + "&";
		}
		
		url += "date=" + date + "&appkey=" + appKey;
		
		String key = CryptoUtil.sign(url);
		
		// The path constants end in "?", so appending the query right after the path forms a valid
		// URL.
		return String.format("%s%s", baseUrl, pathFormat) + url + "&key=" + key;
	}
}
