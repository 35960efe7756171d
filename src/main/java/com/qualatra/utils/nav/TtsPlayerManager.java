/*
 * Sets up and drives a text-to-speech player. The constructor must run its steps in order. First
 * it loads key=value account settings from the AccountInfo.txt asset into params, then builds the
 * SDK init string from them and calls hciInit. It then confirms authorization and finally creates
 * and initialises the player. If any step fails, player stays null and play, stop and release do
 * nothing; capKey from params is used both at player init and in every playText config.
 */
package com.qualatra.utils.nav;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.velvalia.hcicloudsdk.android.tts.player.TTSPlayer;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.InitParam;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.tts.TtsInitParam;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TtsPlayerManager {
	private static final String SEPARATOR = File.separator;

	/**
	 * Only play and stop ever change state after construction, so PAUSED is never reported and
	 * IDLE means neither has run yet.
	 */
	public static final int STATE_IDLE = 0x00;
	public static final int STATE_PLAYING = 0x01;
	public static final int STATE_PAUSED = 0x02;
	public static final int STATE_STOPPED = 0x03;

	private int state = STATE_IDLE;

	private TtsConfig ttsConfig = null;
	private TTSPlayer player = null;
	/**
	 * Filled by loadConfigFile and read by both init-param builders and by playText.
	 */
	private Map params = null;

	public final String externalStoragePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public TtsPlayerManager(Context context, TTSPlayerListener listener) {
		super();
		Log.i("TTSPlayerExampleActivity", "jdoe start");
		params = new HashMap();
		if (loadAccountInfo(context)) {
			InitParam initParam = buildInitParam(context);
			String strConfig = initParam.getStringConfig();
			Log.i("TTSPlayerExampleActivity", "strConfig value: [hidden]");

			// 系统初始化
			int initRet = HciCloudSys.hciInit(strConfig, context);
			if (initRet != 0) {
				Log.e("TTSPlayerExampleActivity", "hciInit error: " + initRet);
			} else {
				Log.i("TTSPlayerExampleActivity", "hciInit success");
				// If authorization can't be confirmed, the SDK is released again and no player is
				// created.
				if (checkAuthExpire()) {
					if (initPlayer(context, listener)) {
					}
				} else {
					HciCloudSys.hciRelease();
				}
			}
		}
	}

	private TtsInitParam buildTtsInitParam(Context context) {

		TtsInitParam ttsInitParam = new TtsInitParam();

		String dataPath = context.getFilesDir().getAbsolutePath();
		// The lib directory is derived from the files directory, e.g. /data/data/app/files becomes
		// /data/data/app/lib.
		String libPath = dataPath.replace("files", "lib");

		ttsInitParam.addParam("dataPath", libPath);
		ttsInitParam.addParam("initCapKeys",
				(String) params.get("capKey"));
		ttsInitParam.addParam("fileFlag", "android_so");

		return ttsInitParam;
	}

	/**
	 * Reads the asset as GBK text, skipping lines that start with # and empty lines. A line is
	 * kept only if it splits into exactly two parts: appKey=abc stores abc, while a=b=c and key=
	 * are dropped. A repeated key keeps its last value.
	 */
	private void loadConfigFile(String accountInfo, Context context)
			throws IOException {
		InputStream is = context.getResources().getAssets()
				.open(accountInfo);
		InputStreamReader isr = new InputStreamReader(is, "gbk");
		BufferedReader br = new BufferedReader(isr);

		String str = null;
		while ((str = br.readLine()) != null) {
			if (str.startsWith("#") || str.equalsIgnoreCase("")) {
				continue;
			}
			String strArray[] = str.split("=");
			if (strArray.length == 2) {
				params.put(strArray[0], strArray[1]);
			}
		}
	}

	/**
	 * Success is judged only by the player reporting state 1 after init; this local state is
	 * separate from the field of the same name.
	 */
	private boolean initPlayer(Context context, TTSPlayerListener listener) {
		player = new TTSPlayer();
		ttsConfig= new TtsConfig() ;
		TtsInitParam initParam = buildTtsInitParam(context);
		String config = initParam.getStringConfig();
		player.init(config, listener);
		int state = player.getPlayerState();
		// 播放器状态为 1 时表示初始化成功
		if (state == 1) {
			return true;
		} else {
			return false;
		}
	}

	
	/**
	 * Each call builds a fresh config. A player in state 2 or 3 is stopped first, and the text is
	 * passed on only if the player then reports state 1; otherwise it is dropped without an error.
	 */
	private void playText(String str) {
		ttsConfig = new TtsConfig();
		ttsConfig.addParam("audioFormat",
				"pcm16k16bit");
		ttsConfig.addParam("capKey",
				(String) params.get("capKey"));

		ttsConfig.addParam("speed", "5");

		// 状态 2、3 时先停止当前播放
		int nPlayerState = player.getPlayerState();
		if (nPlayerState == 2
				|| nPlayerState == 3) {
			player.stop();
		}
		nPlayerState = player.getPlayerState();
		if (nPlayerState == 1) {
			player.play(str, ttsConfig.getStringConfig());		
		}
	}

	/**
	 * Returning false here makes the constructor skip all further setup.
	 */
	private boolean loadAccountInfo(Context context) {
		try {
			loadConfigFile("AccountInfo.txt", context);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("TTSPlayerExampleActivity", "load account info error");
			return false;
		}
		return true;
	}

	/**
	 * Cloud keys come from params; logging is configured only when external storage is mounted,
	 * with the log directory created if missing.
	 */
	private InitParam buildInitParam(Context context) {
		// 获得授权文件所在路径
		String authDirPath = context.getFilesDir().getAbsolutePath();
		File fDir = new File(authDirPath, "test");
		// 配置初始化参数
		InitParam initParam = new InitParam();
		// 授权文件所在路径
		initParam.addParam("authPath", authDirPath);
		// 是否自动访问云授权
		initParam.addParam("autoCloudAuth", "no");
		// 灵云云服务的接口地址
		initParam.addParam("cloudUrl",
				(String) params.get("cloudUrl"));
		// 开发者Key
		initParam.addParam("developerKey",
				(String) params.get("developerKey"));
		// 应用Key
		initParam.addParam("appKey",
				(String) params.get("appKey"));

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 配置日志参数
			String sdcardPath = externalStoragePath;
			String logPath = sdcardPath + SEPARATOR + "HciCloudTtsPlayerExample"
					+ SEPARATOR + "HciCloudTtsPlayerExample" + SEPARATOR
					+ "log";

			// 日志的路径
			File fileDir = new File(logPath);
			// 如果目录不存在，创建日志目录,用来存放日志文件
			if (!fileDir.exists()) {
				fileDir.mkdirs(); // 创建目录
			}
			initParam.addParam("logFilePath", logPath);
			// 日志数目的最大值
			initParam.addParam("logFileCount", "5");

			// 日志大小
			initParam.addParam("logFileSize", "1024");

			// 日志等级
			initParam.addParam("logLevel", "5");
		}

		return initParam;
	}

	/**
	 * Returns false only when authorization can't be confirmed. The SDK gives seconds, so the
	 * logged date multiplies by 1000 while the remaining time is compared in seconds: with 3 days
	 * left, 259200 is below 604800 (7 days), so hciCheckAuth runs. Result 111 also runs
	 * hciCheckAuth; any other result fails at once.
	 */
	private boolean checkAuthExpire() {
		boolean ret = true;
		AuthExpireTime objExpireTime = new AuthExpireTime();
		int initResult = HciCloudSys.hciGetAuthExpireTime(objExpireTime);
		if (initResult == 0) {
			long dateValue = objExpireTime.getExpireTime() * 1000L;
			Date date = new Date(dateValue);
			String strDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
					.format(date);
			Log.i("TTSPlayerExampleActivity", "expire time: " + strDate);
			long expireTime = objExpireTime.getExpireTime()
					- (System.currentTimeMillis() / 1000);
			if (expireTime < 60 * 60 * 24 * 7) // 小于7天，重新检查授权
			{
				Log.i("TTSPlayerExampleActivity", "expired date");
				int checkRet = HciCloudSys.hciCheckAuth();
				if (checkRet == 0) {
					Log.i("TTSPlayerExampleActivity", "checkAuth success");
				} else {
					Log.e("TTSPlayerExampleActivity",
							"checkAuth failed: " + checkRet);
					ret = false;
				}
			} else {
				Log.i("TTSPlayerExampleActivity", "checkAuth success");
			}
		} else if (initResult == 111) // authfile invalid
		{
			Log.i("TTSPlayerExampleActivity", "authfile invalid");
			int checkRet = HciCloudSys.hciCheckAuth();
			if (checkRet == 0) {
				Log.i("TTSPlayerExampleActivity", "checkAuth success");
			} else {
				Log.e("TTSPlayerExampleActivity",
						"checkAuth failed: " + checkRet);
				ret = false;
			}
		} else {
			Log.e("TTSPlayerExampleActivity", "getAuthExpireTime AAAAA:"
					+ initResult);
			ret = false;
		}
		return ret;
	}

	/**
	 * hciRelease runs only when a player object was created, that is, when setup reached
	 * initPlayer.
	 */
	public void release() {
		if (player != null) {
			player.release();
			HciCloudSys.hciRelease();
		}
	}
	
	/**
	 * A true result means playText returned without IllegalStateException; it does not confirm the
	 * text reached the player.
	 */
	public boolean play(String text){
		if(player!=null){
			try{
				playText(text);
				state = STATE_PLAYING;
				return true;
			}catch(IllegalStateException ex)
			{
			}			
		}
		return false;
	}
	
	/**
	 * state becomes STOPPED before the player call, so it holds even if stop throws.
	 */
	public void stop(){
		if(player!=null){
			try{
				state = STATE_STOPPED;
				player.stop();
			}catch(IllegalStateException ex)
			{
			}			
		}
	}

	public int getState(){
		return state;
	}
	
	
}
