/*
 * All three entry points go through digest and differ only in algorithm name; their outputs are
 * 32, 40 and 64 characters, twice each digest's byte length.
 */
package com.qualatra.cac.net;

import java.security.MessageDigest;

/**
 * 请求签名与摘要：小写十六进制，UTF-8。hash 为 MD5，sign 为 SHA-1，encodePassword 为 SHA-256。
 */
public class CryptoUtil {

	public static String hash(String s) {
		return digest("MD5", s);
	}

	public static String sign(String s) {
		return digest("SHA-1", s);
	}

	public static String encodePassword(String s) {
		return digest("SHA-256", s);
	}

	private static String digest(String algorithm, String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes("UTF-8"))) {
				// OR with 0x100 forces three hex digits, and substring(1) drops the leading 1
				// while keeping the zero pad: byte 0x0a gives 10a, then 0a.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
