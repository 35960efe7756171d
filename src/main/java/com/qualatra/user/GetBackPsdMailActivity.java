/*
 * Recovers a password by email. The user enters a username and an email address. The click
 * listener is expected to set emailValid to true, call validateEmail, and call submitRequest only
 * if the flag stays true. submitRequest sends the request through the shared AccountManager. The
 * result comes back in onForgetPassword because onCreate registers this activity as the manager's
 * callback.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.callback.LoginCallback;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.treasuremap.R;

/**
 * 邮箱找回密码界面
 */
public class GetBackPsdMailActivity extends Activity implements LoginCallback {

	private Button submitButton;
	private View.OnClickListener submitListener = new GetBackClickListener(this);
	private EditText usernameInput;
	private EditText emailInput;
	private TextView resultContent; // 成功或失败返回信息
	/**
	 * AccountManager is obtained through getInstance, and its callback is a single slot, so the
	 * activity that registered last receives the results.
	 */
	private AccountManager mailManager;
	private ProgressDialog progressDialog = null; // 等待框
	/**
	 * The flag doubles as a gate. validateEmail does nothing unless it is already true, so a
	 * caller must set it to true before validating.
	 */
	boolean emailValid;
	LinearLayout resultLayout; // 结果信息
	

	/**
	 * 验证邮件地址
	 */
	final void validateEmail() {
		if (emailValid) {
			// A blank or whitespace-only address fails here without reaching
			// AppUtils.isValidEmail. For example, "  " shows the "please enter" toast.
			if (emailInput.getText() != null && !("".equals(emailInput.getText().toString().trim()))) {
				try {
					emailValid = AppUtils.isValidEmail(emailInput.getText().toString());
					if (!emailValid) { // 输入不符合规范
						emailValid = false;
						emailInput.setTextColor(Color.RED);
						Toast.makeText(this, "输入的邮箱地址格式不对。", Toast.LENGTH_LONG)
								.show();
					} else {
						emailInput.setTextColor(Color.BLACK); // 符合规范
					}
				} catch (Exception e) {
					// A validator exception counts as invalid input, but no toast is shown.
					emailValid = false;
					e.printStackTrace();
				}
			} else {
				emailValid = false;
				Toast.makeText(this, "请输入邮箱地址！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 提交请求
	 */
	final void submitRequest() {
		// 先判断当前网络是否可用
		boolean connAvailable = AppUtils
				.isNetworkAvailable(GetBackPsdMailActivity.this);
		if (connAvailable) { // 如果网络可用
			// 创建”正在提交...”的等待框
			progressDialog = ProgressDialog
					.show(GetBackPsdMailActivity.this, "", "正在提交...", true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);

			// 提交找回密码请求
			String userName = usernameInput.getText().toString(); // 用户名
			String emailAdd = emailInput.getText().toString(); // 邮箱地址

			Intent intent = new Intent();
			intent.putExtra("email", emailAdd);
			intent.putExtra("username", userName);
			intent.putExtra("appkey", MapApplication.appKey);
			// This call only starts the request. The wait dialog stays up until onForgetPassword
			// dismisses it.
			mailManager.forgetPassword(intent);

		} else {
			// When offline, no dialog is shown and no request is sent.
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onLogin(Boolean retVal, CharSequence message) {

	}

	@Override
	public void onLogout(Boolean retVal, CharSequence message) {

	}

	@Override
	public void onRegister(Boolean retVal, CharSequence message) {

	}

	@Override
	public void onForgetPassword(Boolean retVal, CharSequence message) {
		// 结束等待框
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (retVal) {
			// On success the hidden result panel is revealed and the submit button is relabeled,
			// so the click listener decides what a second press does.
			resultLayout.setVisibility(View.VISIBLE);
			submitButton.setText("返回");
		} else {
			// On failure the button is re-enabled so the user can retry, and the server message is
			// shown.
			submitButton.setEnabled(true);
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_304_getpassword);
		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new GetBackCloseListener(this));
		usernameInput = (EditText) findViewById(R.id.edt_getback_name);
		emailInput = (EditText) findViewById(R.id.edt_getback_email);
		submitButton = (Button) findViewById(R.id.btn_submit_getback);
		resultContent = (TextView) findViewById(R.id.tv_getpwd_result_content);
		usernameInput.setText("");
		resultLayout = (LinearLayout) findViewById(R.id.layout_resultInfo);
		resultLayout.setVisibility(View.GONE);
		// 设置提交按钮监听器
		submitButton.setOnClickListener(submitListener);
		// 初始化账号管理器
		mailManager = AccountManager
				.getInstance(GetBackPsdMailActivity.this);
		// This takes the callback slot from the login screen. Login301Activity reclaims it in
		// onStart when it comes back to the front.
		mailManager.setLoginCallback(GetBackPsdMailActivity.this);
	}
}
