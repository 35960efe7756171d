/*
 * Handles the bind-email screen. A single click listener serves both the bind button and the
 * underlined skip text. bindEmail shows a cancelable wait dialog and runs BindEmailRequestTask on
 * a new thread so the request stays off the UI thread. BindResultHandler, built with this
 * activity, receives the outcome.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualatra.treasuremap.R;

/**
 * 绑定邮箱
 */
public class BindUserEmailActivity extends Activity {

	/**
	 * This listener is shared by the bind button and the skip text, so it must tell the two views
	 * apart itself.
	 */
	private View.OnClickListener clickListener = new EmailBindClickListener(
			this);
	private Button bindButton;
	/**
	 * The field is not private, so code outside this class can reach the dialog and close it once
	 * the task ends.
	 */
	ProgressDialog progressDialog = null;
	Handler handler = new BindResultHandler(this); // 结果获取判定

	/**
	 * 绑定邮箱
	 * 
	 * @param email
	 *            邮箱地址
	 */
	final void bindEmail(String email) {
		// 创建”请稍后...”的等待框
		progressDialog = ProgressDialog.show(this, "", "请稍后...", true);
		progressDialog.setCancelable(true);
		// The back key can cancel the dialog, but a touch outside it cannot.
		progressDialog.setCanceledOnTouchOutside(false);

		BindEmailRequestTask requestTask = new BindEmailRequestTask(this, email);
		Thread t = new Thread(requestTask);
		t.start(); // 启动一个任务线程进行绑定操作

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_bind);
		bindButton = (Button) findViewById(R.id.btn_bind);
		bindButton.setOnClickListener(clickListener);
		TextView tiaoGuo = (TextView) findViewById(R.id.tv_tiaoguo);
		tiaoGuo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tiaoGuo.setOnClickListener(clickListener);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the user cannot leave this screen with it. Every
		// other key gets the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
