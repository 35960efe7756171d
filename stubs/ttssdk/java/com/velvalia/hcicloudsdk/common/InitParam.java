/* Stand-in for the speech SDK's InitParam: collects addParam pairs into a "key=value,..." config string. */
package com.velvalia.hcicloudsdk.common;

public class InitParam {
	private final StringBuilder config = new StringBuilder();

	public void addParam(String key, String value) {
		if (config.length() > 0)
			config.append(',');
		config.append(key).append('=').append(value);
	}

	public String getStringConfig() {
		return config.toString();
	}
}
