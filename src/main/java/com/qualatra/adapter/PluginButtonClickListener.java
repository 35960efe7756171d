/*
 * Handles clicks on a plugin row's action button: it recovers the PluginApp from the row and, if
 * the network is available, asks the adapter to download or install it.
 */
package com.qualatra.adapter;

import android.view.View;
import android.widget.Toast;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.plugin.PluginApp;
import com.qualatra.treasuremap.R;

/**
 * 下载按钮点击显示
 */
class PluginButtonClickListener implements View.OnClickListener {
	
	final PluginAdapter adapter ;
	
    PluginButtonClickListener(PluginAdapter owner){
    	this.adapter = owner ;
    }
    
	@Override
	public void onClick(View v) {
		// The button sits two levels below the row root that getView tagged with
		// Tag_Plugin_ObjectItem, so this lookup depends on the row layout's nesting.
		View layout = (View) v.getParent().getParent();
		PluginApp item = (PluginApp) layout.getTag(R.id.Tag_Plugin_ObjectItem);
		if (item != null) {
			// 网络状态判断
			if (!AppUtils.isNetworkAvailable(adapter.context)) {
				Toast.makeText(adapter.context, "当前网络不可用，请稍后重试！",
						Toast.LENGTH_SHORT).show();
			} else {
                adapter.startDownload(item);
			}
		}
	}

}
