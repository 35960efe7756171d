/*
 * Builds plugin-server request URLs signed with a hash of their query string.
 */
package com.qualatra.cac.plugin;

import java.util.ArrayList;

import com.qualatra.cac.net.CryptoUtil;

public class ApiUrl {
    private static String baseUrl="http://" + com.qualatra.cac.core.AppUtils.serverAddress("203.0.113.10") + "/m4/server/interface/";
    public static String versionEndpoint="pluginappversion.json?";

    /**
     * With params ["a"], date "5" and appKey "k": s = "param1=a&date=5&appkey=k", and the result
     * is base + endpoint + s + "&key=" + hash(s).
     */
    public static String buildRequestUrl(String apiEndpoint, ArrayList params, String dateParam, String appKey) {
       String s =  "";
        for (int i=0;i<params.size();i++) {
            s += "param" + String.valueOf(i+1) + "=" + (String)params.get(i) + "&";
        }

        s += "date="+dateParam+"&";
        s+="appkey=" + appKey;
        String hashStr= CryptoUtil.hash(s);
        return String.format("%s%s", baseUrl, apiEndpoint) + s +"&key="+hashStr;

    }
}
