/*
 * Downloads one plugin APK over HTTP into a target file on a background thread, posting progress
 * and completion messages to the owning PluginAdapter's handler. Every message carries the item's
 * index in owner.plugins, looked up when the message is sent. The finally block closes both
 * streams on every exit.
 */
package com.qualatra.adapter;

import android.os.Message;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.plugin.PluginApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载插件的线程
 */
class DownloadThread extends Thread{

	final PluginAdapter owner ;
	
	private final String downloadUrl ;
	
	private final File targetFile ;
	
	private final PluginApp item ;
	
	DownloadThread(PluginAdapter owner,String downloadUrl,File targetFile,PluginApp item){
		this.owner = owner ;
		this.downloadUrl = downloadUrl ;
		this.targetFile = targetFile ;
		this.item = item ;
	}
	
	@Override
	public void run() {
		InputStream input = null;
		FileOutputStream outStream = null;
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url
					.openConnection();
			conn.connect();
			
			input = conn.getInputStream();
				  
			// The server-reported size in bytes; it is the denominator of the percent computed
			// below.
			int totalSize = conn.getContentLength();
			try{
				outStream = new FileOutputStream(
						targetFile);
				int temp = 0;
				// 已读取的块数
				int count = 0;
				byte b[] = new byte[1024];
				while ((temp = input.read(b)) > 0) {
					outStream.write(b, 0, temp);
					// 通知Handler更新
					count++;
				
					// Long arithmetic avoids int overflow on large files; for example, 300 reads
					// of a 200000-byte file give 300*1024*100/200000 = 153, which the next line
					// clamps to 100.
					int progress = (int) (count * 1024L * 100 / totalSize);
					if(progress>=100) progress = 100 ;
						Message msg = new Message();
						msg.what = PluginAdapter.progressWhat;
						msg.arg1 = owner.plugins.indexOf(item);
						// Sent as a String because DownloadHandlerCallback reads obj with
						// Integer.parseInt.
						msg.obj = progress+"";
						owner.handler.sendMessage(msg);
					}
					// The file is closed before the done message, because that message triggers
					// installation from this file.
					outStream.close();

					// 下载完成
					Message msg = new Message();
					msg.what = PluginAdapter.doneWhat;
					msg.arg1 = owner.plugins.indexOf(item);
					msg.obj = "100";
					owner.handler.sendMessage(msg);
				}catch(OutOfMemoryError e){
					AppUtils.log(e.getMessage());
				}
				input.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 出错时也关闭文件和网络流
			try {
				if (outStream != null) outStream.close();
				if (input != null) input.close();
			} catch (IOException e) {
			}
		}
	}
	
}
