/* Stand-in for the speech SDK's AuthExpireTime: there is no auth file, so no expiry is ever filled in. */
package com.velvalia.hcicloudsdk.common;

public class AuthExpireTime {
	private long expireTime;

	public long getExpireTime() {
		return expireTime;
	}
}
