/* Stand-in for the speech SDK's HciCloudSys (engine and cloud licence server not available here):
   init keeps the config, there is never a valid auth file, and the licence check always refuses. */
package com.velvalia.hcicloudsdk.api;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.AuthExpireTime;

public class HciCloudSys {
	private static final int ERR_NOT_INIT = 1;
	private static final int ERR_CONFIG = 2;
	private static final int ERR_AUTHFILE_INVALID = 111;
	private static final int ERR_AUTH_REFUSED = 112;

	private static String config;

	public static int hciInit(String config, Context context) {
		if (config == null || context == null)
			return ERR_CONFIG;
		HciCloudSys.config = config;
		return 0;
	}

	public static int hciRelease() {
		if (config == null)
			return ERR_NOT_INIT;
		config = null;
		return 0;
	}

	public static int hciGetAuthExpireTime(AuthExpireTime expireTime) {
		return config == null ? ERR_NOT_INIT : ERR_AUTHFILE_INVALID;
	}

	public static int hciCheckAuth() {
		return config == null ? ERR_NOT_INIT : ERR_AUTH_REFUSED;
	}
}
