package com.qualatra.cac.account;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.net.NetUtils;

class ListRequestRunnable implements Runnable {
	final AccountManager manager;
	private final ArrayList<String> params;
	private final int what;
	private final String date;

	ListRequestRunnable(AccountManager manager, ArrayList<String> params, String date, int what) {
		this.manager = manager;
		this.params = params;
		this.date = date;
		this.what = what;
	}

	@Override
	public void run() {
		try {
			String result = NetUtils.uploadFiles(params, date);
			try {
				JSONObject json = new JSONObject(result);
				manager.handler.sendMessage(manager.handler.obtainMessage(what, json));
			} catch (JSONException e) {
				manager.handler.sendMessage(manager.handler.obtainMessage(what, e.getMessage()));
			}
		} catch (Throwable e) {
			manager.handler.sendMessage(manager.handler.obtainMessage(what, e.getMessage()));
		}
	}
}
