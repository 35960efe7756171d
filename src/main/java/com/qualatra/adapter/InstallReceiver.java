/*
 * Turns package broadcasts into calls on the PluginAdapter it was built with: an added package
 * goes to markInstalled, a removed one goes to resetButton, and every other action is ignored.
 */
package com.qualatra.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听插件的安装和卸载, and updates the plugin's button ("package:<name>" data string).
 */
class InstallReceiver extends BroadcastReceiver {

	final PluginAdapter adapter;

	InstallReceiver(PluginAdapter owner) {
		this.adapter = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getDataString();
		// A broadcast without data is dropped before its action is checked.
		if (packageName == null)
			return;
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			adapter.markInstalled(packageName);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			adapter.resetButton(packageName);
		}
	}
}
