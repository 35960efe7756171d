/*
 * HTTP and image helpers over HttpURLConnection. Every request goes through open, which
 * percent-encodes the URL and sets timeouts, and through readBody, which reads the whole reply as
 * UTF-8 and disconnects; copy moves the bytes in 8 KB chunks. Request failures reach the caller as
 * IOException, while downloadBitmap and saveBitmap only log theirs.
 */
package com.qualatra.cac.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.qualatra.cac.core.AppUtils;

/**
 * 网络工具：网络状态、HTTP 请求（HttpURLConnection）、应答头解析、图片下载保存。
 */
public class NetUtils {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A reply status of 400 or more makes getInputStream throw, so error bodies are never returned
	 * as text.
	 */
	public static String httpGet(String url) throws IOException {
		return readBody(open(url));
	}

	/**
	 * Sends every file in one multipart POST; parts are named file1, file2 and so on in list
	 * order, each with its own file name and an octet-stream type.
	 */
	public static String uploadFiles(ArrayList<String> files, String url) throws IOException {
		String boundary = "----TreasureMap" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (int i = 0; i < files.size(); i++) {
			File file = new File(files.get(i));
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + (i + 1) + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return readBody(conn);
	}

	/**
	 * Always returns one entry: head.status mapped to head.message, or -1 mapped to a failure text
	 * when the input is not JSON, lacks head or has no integer status.
	 */
	public static Map<Integer, String> parseHeadStatus(Object jsonObject) {
		Map<Integer, String> map = new HashMap<Integer, String>();
		try {
			JSONObject json = jsonObject instanceof JSONObject ? (JSONObject) jsonObject : new JSONObject(String.valueOf(jsonObject));
			JSONObject head = json.getJSONObject("head");
			map.put(head.getInt("status"), head.optString("message"));
		} catch (Exception e) {
			map.put(-1, "请求失败");
		}
		return map;
	}

	public static Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection conn = open(url);
			InputStream in = conn.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bmp;
		} catch (Exception e) {
			AppUtils.log("downloadBitmap " + url + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * PNG is lossless, so compress ignores quality here; failures are only logged.
	 */
	public static void saveBitmap(Bitmap bmp, String file, int quality) {
		try {
			File target = new File(file);
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			bmp.compress(Bitmap.CompressFormat.PNG, quality, out);
			out.close();
		} catch (Exception e) {
			AppUtils.log("saveBitmap " + file + " " + e.getMessage());
		}
	}

	public static int getAppVersionCode(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		// Text that is not ASCII (a name in a query) and spaces go percent-encoded, as HTTP needs.
		StringBuilder ascii = new StringBuilder();
		// A byte below zero belongs to a non-ASCII character; '%' and other ASCII pass through
		// unchanged, so é, bytes C3 A9, becomes %C3%A9 while an existing %20 stays as it is.
		for (byte b : url.getBytes("UTF-8")) {
			ascii.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		conn.disconnect();
		// Decoding happens once on the full buffer, so a multi-byte character split between reads
		// still comes out whole.
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
	}
}
