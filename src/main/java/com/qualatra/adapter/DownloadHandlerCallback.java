/*
 * Runs on the handler's thread and turns DownloadThread messages into UI changes on a plugin row,
 * then starts installation once a download finishes. arg1 carries the plugin's index in the
 * adapter's plugins list and obj carries the percentage as a String.
 */
package com.qualatra.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.plugin.PluginApp;
import com.qualatra.treasuremap.R;

import java.io.File;

class DownloadHandlerCallback implements Handler.Callback{

	final PluginAdapter adapter ; 
	
	DownloadHandlerCallback(PluginAdapter adapter){
		this.adapter = adapter;
	}

	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case PluginAdapter.progressWhat:{
			if (msg.obj == null) {
				return false;
			}else{
				int index = msg.arg1;
				// 该插件的行不在屏幕上时不更新
				if(index==-1 || index>=adapter.buttons.size() || adapter.buttons.get(index)==null) return false;
				ProgressBar progress = adapter.progressBars.get(index);
				// obj is decimal percent text parsed back to an int; for example "42" sets the bar
				// to 42 and the button to "42%".
				progress.setProgress(Integer.parseInt((String) msg.obj));
				Button button = adapter.buttons.get(index);
				button.setText(msg.obj+"%");
			}
			break;
		}
		case PluginAdapter.doneWhat:{
			int index = msg.arg1;
			// -1 means the item was no longer in plugins when DownloadThread built the message.
			if(index==-1) break;
			if(index<adapter.buttons.size() && adapter.buttons.get(index)!=null){
				ProgressBar progress = adapter.progressBars.get(index);
				progress.setProgress(Integer.parseInt((String) msg.obj));
				Button button = adapter.buttons.get(index);
				button.setBackgroundResource(R.drawable.plugin_update_selector);
				button.setBackgroundColor(Color.parseColor("#FF5B6064"));
			}
			// 安装
			PluginApp item = adapter.plugins.get(index);
			File targetFile = new File(AppUtils.downloadDir + adapter.buildApkFileName(item));
			adapter.installApk(targetFile);
			break;
		}
		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage see the message as well.
		return false;
	}

}
