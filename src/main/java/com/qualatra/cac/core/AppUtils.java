/*
 * Static helpers shared by the app: folders under one external-storage folder; network, location
 * and version checks, several of which forward to NetUtils; a reversible XOR-and-Base64 text
 * transform; input validators; and photo steps that decode at a small size, rotate by EXIF and
 * recompress in place. Only the public path strings hold state, and all of them are computed once
 * when the class loads.
 */
package com.qualatra.cac.core;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

/**
 * 应用公共工具：目录、网络与定位状态、版本、输入校验、图片处理。
 */
public class AppUtils {
	private static final String TAG = "TreasureMap";
	/**
	 * The bytes that xor cycles through; encrypt and decrypt both rely on them, so changing them
	 * leaves earlier output unreadable.
	 */
	private static final byte[] KEY = { 0x68, 0x5C, 0x4D, 0x34, 0x30, 0x51, 0x16, 0x67 };

	/**
	 * Every directory below is built from this value once, at class load, so reassigning it later
	 * moves none of them.
	 */
	public static String appDirectory = Environment.getExternalStorageDirectory() + "/MapAssistant/";
	public static String cacheDirectory = appDirectory + "cache/";
	public static String dataDirectory = appDirectory + "data/";
	public static String tempDirectory = appDirectory + "temp/";
	public static String logDirectory = appDirectory + "log/";
	public static String mapDirectory = appDirectory + "map/";
	public static String downloadDirectory = appDirectory + "download/";
	public static String downloadDir = downloadDirectory;
	public static String reportDirectory = appDirectory + "report/";
	public static String photoDir = tempDirectory;

	public static String serverAddress(String defaultHost) {
		return System.getProperty("treasuremap.server", defaultHost);
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtils.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isLocationEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isSimulateLocationEnabled(Context context) {
		return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
	}

	public static int getVersionCode(Context context) {
		return NetUtils.getAppVersionCode(context, context.getPackageName());
	}

	public static String getVersionName(Context context, String pkg) {
		try {
			return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String httpGet(String url) throws Exception {
		return NetUtils.httpGet(url);
	}

	public static int parseStatus(JSONObject json) {
		return json.optInt("status", -1);
	}

	public static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	public static String encrypt(String text) throws Exception {
		return Base64.encodeToString(xor(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception {
		return new String(xor(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * Works in place and returns the same array; byte i is XORed with KEY[i % 8], so a 10-byte
	 * input uses key positions 0 to 7 and then 0 and 1. Running it twice restores the input, which
	 * is how decrypt undoes encrypt.
	 */
	private static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			data[i] ^= KEY[i % KEY.length];
		}
		return data;
	}

	public static boolean isValidEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isValidPassword(String password) {
		// abc123 passes; abc12 fails as too short, and abc_123 fails because of the underscore.
		return password.matches("[A-Za-z0-9]{6,20}");
	}

	public static boolean isValidName(String name) {
		// After trimming, the name must be 2 to 10 Chinese characters, optionally followed by
		// groups of a middle dot and 1 to 10 more.
		return name.trim().matches("[\\u4e00-\\u9fa5]{2,10}(·[\\u4e00-\\u9fa5]{1,10})*");
	}

	public static boolean isValidIdCard(String id) {
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		// Each of the first 17 digits is multiplied by its weight and the products are summed; the
		// sum mod 11 picks the required last character from "10X98765432", so a sum of 189 leaves
		// 2 and requires X.
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	public static boolean isValidIdNumber(String id) {
		return isValidIdCard(id);
	}

	public static void compressImage(String path, int quality) throws Exception {
		// Decodes at a reduced size, then writes a JPEG at the given quality back over the same
		// path; an unreadable file throws before the file is opened for writing, so it is left
		// untouched.
		Bitmap bmp = decodeBitmap(path, 1280, 1280);
		if (bmp == null) {
			throw new Exception("无法读取图片:" + path);
		}
		OutputStream out = new FileOutputStream(path);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	/**
	 * The first pass reads the bounds only; sample then doubles while one more halving still
	 * leaves both sides at least the target. For 4000x3000 and 1280x1280, 2000 and 1500 both fit,
	 * so sample becomes 2; 1000 does not fit, so the image decodes at about 2000x1500.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotateBitmap(Bitmap bmp, int degrees) {
		// Any multiple of 360, including -360, returns the same bitmap object; otherwise a new
		// filtered bitmap is made and the input is left as it was.
		if (degrees % 360 == 0) {
			return bmp;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	public static int getRotationAngle(String path) {
		// Only the three rotate orientations give an angle; mirrored values, a missing tag and
		// unreadable files all give 0.
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (Exception e) {
			log(e.getMessage());
		}
		return 0;
	}

	public static void copyFile(String src, String dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			logError("copyFile " + e.getMessage());
		}
	}

	public static String getPathFromUri(Context context, Uri uri) {
		// file: URIs give their path directly; other URIs are looked up in MediaStore's DATA
		// column, falling back to the URI's own path when there is no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	public static void writeTextFile(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	public static String timeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	public static String getSessionTag() {
		return "pid" + android.os.Process.myPid();
	}
}
