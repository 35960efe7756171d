/*
 * Registers a new account by email. The click listener is expected to set valid to true and then
 * call validateEmail and validatePassword in that order. Each check runs only while valid is still
 * true, so the first failure stops the later checks and shows a single toast. submitRegistration
 * sends the email, password, device id and app key through the shared AccountManager. onRegister
 * then shows the outcome.
 */
package com.qualatra.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.callback.LoginCallback;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.treasuremap.R;

/**
 * 注册Activity
 */
@SuppressLint("HandlerLeak")
public class RegisterMailActivity extends Activity implements LoginCallback {
	private EditText emailInput;
	private EditText passwordInput;
	private EditText passwordConfirmInput;
	private Button backButton;
	private Button agreementButton;
	private CheckBox agreeBox;
	Button submitButton;
	private View.OnClickListener clickListener = new RegisterClickListener(this);
	private String deviceId;
	TextView resultTitle; // 成功或失败返回信息
	private TextView resultDesc; // 提示文字
	private AccountManager registerManager;
	private ProgressDialog progressDialog = null; // 等待框
	/**
	 * Shared pass/fail flag for both validators. The caller must reset it to true before each
	 * round.
	 */
	boolean valid;

	/**
	 * 验证邮箱
	 */
	final void validateEmail() {
		if(valid){
			// A blank or whitespace-only address is rejected before the format check.
			if(emailInput.getText()!=null&&!("".equals(emailInput.getText().toString().trim()))){
				try{
					valid = AppUtils.isValidEmail(emailInput.getText().toString());
					if(!valid){  // 输入不符合规范
						valid = false;
						emailInput.setTextColor(Color.RED);
						Toast.makeText(this, "输入的邮箱地址格式不对。",Toast.LENGTH_LONG).show();
					}else{
						emailInput.setTextColor(Color.BLACK); // 符合规范
					}
				}catch(Exception e){
					valid = false;
					e.printStackTrace();
				}
			}else{
				valid = false;
				Toast.makeText(this, "请输入邮箱地址！", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 验证密码
	 */
	final void validatePassword() {
		if (valid) {
			if (passwordInput.getText() != null
					&& !("".equals(passwordInput.getText().toString().trim()))) {
				try {
					// The format rule comes from AppUtils.isValidPassword. The toast describes it
					// as 6 to 20 letters and digits.
					valid = AppUtils.isValidPassword(passwordInput
							.getText().toString());
					if (!valid) { // 输入不符合规范
						valid = false;
						passwordInput.setTextColor(Color.RED);
						Toast.makeText(this,
								"密码为字母、数字组成6-20长的字符串。", Toast.LENGTH_LONG)
								.show();
					} else {
						passwordInput.setTextColor(Color.BLACK); // 符合规范
					}
				} catch (Exception e) {
					valid = false;
					e.printStackTrace();
				}
			} else {
				valid = false;
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
			}
		}
		// The confirmation is compared only after the password itself passed. The raw texts are
		// compared, so "abc123" and "abc123 " do not match.
		if (valid) {
			if (valid) {
				if (passwordConfirmInput.getText() != null
						&& !("".equals(passwordConfirmInput.getText()
								.toString().trim()))) {
					if (!passwordConfirmInput.getText().toString()
							.equals(passwordInput.getText().toString())) { // 两次密码不一致
						valid = false;
						Toast.makeText(this, "两次密码不一致，请从新输入。",
								Toast.LENGTH_LONG).show();
					}
				} else {
					valid = false;
					Toast.makeText(this, "请再次输入密码进行验证！", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	}

	/**
	 * 提交注册
	 */
	final void submitRegistration() {
		// 先判断当前网络是否可用
		boolean connAvailable = AppUtils
				.isNetworkAvailable(RegisterMailActivity.this);
		// When there is no network, nothing is sent and no message is shown.
		if (connAvailable) { // 如果网络可用
			// 创建”正在提交...”的等待框
			progressDialog = ProgressDialog
					.show(RegisterMailActivity.this, "", "正在提交...", true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);

			// 开始注册
			String emailAdd = emailInput.getText().toString(); // 邮箱地址
			String password = passwordInput.getText().toString(); // 密码

			Intent intent = new Intent();
			intent.putExtra("email", emailAdd);
			intent.putExtra("password", password);
			intent.putExtra("deviceid", this.deviceId);
			intent.putExtra("appkey", MapApplication.appKey);
			// The result comes back in onRegister through the callback registered in onCreate.
			registerManager.register(intent);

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
		// 结束等待框
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// On success the button stays disabled so the same email cannot be submitted twice. On
		// failure it is re-enabled and the message is shown.
		if (retVal) {
			resultTitle.setText("注册邮件已发送");
			resultDesc.setText("请前往您的注册邮箱进行激活操作。");
			resultTitle.setVisibility(View.VISIBLE);
			resultDesc.setVisibility(View.VISIBLE);
			//禁止重复提交
			submitButton.setEnabled(false);
		} else {
			//可以重新提交
			submitButton.setEnabled(true);
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onForgetPassword(Boolean retVal, CharSequence message) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_303_register);
		backButton = (Button) findViewById(R.id.btn_back);
		agreementButton = (Button) findViewById(R.id.btn_xieyi);
		emailInput = (EditText) findViewById(R.id.edt_email);
		passwordInput = (EditText) findViewById(R.id.edt_password_new);
		passwordConfirmInput = (EditText) findViewById(R.id.edt_password_re);
		submitButton = (Button) findViewById(R.id.btn_submit_register);
		resultTitle = (TextView) findViewById(R.id.tv_register_result_content);
		resultDesc = (TextView) findViewById(R.id.tv_register_result_desc);
		// 获得手机deviceID
		TelephonyManager manager = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is read once here and sent with every registration request.
		this.deviceId = manager.getDeviceId();
		// 设置提交按钮监听器
		submitButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		agreementButton.setOnClickListener(clickListener);
		// 选中按钮是否可点击
		agreeBox = (CheckBox) findViewById(R.id.chb_jieshou);
		// The agree checkbox listener is built with this activity and responds whenever the agree
		// state changes.
		agreeBox.setOnCheckedChangeListener(new RegisterAgreeCheckListener(
				this));
		// 初始化账号管理器
		registerManager = AccountManager
				.getInstance(RegisterMailActivity.this);
		// This takes the AccountManager callback slot from the login screen, which reclaims it in
		// its onStart.
		registerManager.setLoginCallback(RegisterMailActivity.this);
	}

}
