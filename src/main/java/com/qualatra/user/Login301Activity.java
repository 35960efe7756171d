/*
 * Handles account login. onCreate wires one click listener to the four buttons and fills the
 * fields from the "NAVINFOCACLOGOIN" preferences. It then registers this activity as the callback
 * of the shared AccountManager. doLogin checks the input and the network, shows a wait dialog and
 * starts the login. onLogin closes the dialog, and on success it saves the credentials and
 * finishes. The register and password screens take the callback slot, which onStart takes back.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.callback.LoginCallback;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.treasuremap.R;

/**
 * 登录界面
 *
 */
public class Login301Activity extends Activity implements LoginCallback{
	private Button registerButton;
	private Button passwordButton; 
	private Button loginButton;
	private Button backButton;
	private EditText nameInput;
	private EditText passwordInput;
	CheckBox storePasswordBox;	
	CheckBox autoLoginBox;	
	private View.OnClickListener clickListener = new LoginClickListener(this);
	private AccountManager loginManager;
	private ProgressDialog progressDialog = null;  // 等待框 
	
	/**
	 * This must run after the inputs and checkboxes are looked up, because it writes into them.
	 * Any failure is logged and leaves the fields as they are.
	 */
	private void restoreCredentials(){				
		try{
			SharedPreferences  preferences  =  getSharedPreferences("NAVINFOCACLOGOIN", MODE_PRIVATE);
			String user = preferences.getString("NAVINFO_USER", "");
			this.nameInput.setText(user);
			boolean store =  preferences.getBoolean("NAVINFO_STORE", false);
			// The password is restored only when the store flag was saved as true. A decrypt
			// failure gives an empty password field rather than the stored text.
			if (store) {
				String pwd = "";
				try {
					pwd = preferences.getString("NAVINFO_PWD", "");
					pwd = AppUtils.decrypt(pwd);					
				} catch (Exception e) {
					e.printStackTrace();
					pwd = "";
				}
				this.passwordInput.setText(pwd);						
			}
			// 设置复选框
			this.storePasswordBox.setChecked(store);
			// The key "NAVIFON_AUTOLOGIN" must match the one saveCredentials writes exactly as
			// spelled, or the checkbox will always restore as false.
			boolean autologin =  preferences.getBoolean("NAVIFON_AUTOLOGIN", false);
			this.autoLoginBox.setChecked(autologin); 			
		}
		catch (Exception ex) {
			AppUtils.log("init()" + ex.getMessage());
		}				
	}
	
	private void saveCredentials(){			
		SharedPreferences  preferences  =  getSharedPreferences("NAVINFOCACLOGOIN",
				MODE_PRIVATE);
		Editor  editor  =  preferences.edit();
		// 保存用户名
		editor.putString("NAVINFO_USER", this.nameInput.getText().toString());
		// When the box is unchecked, no NAVINFO_PWD is written and any older value stays in place.
		// restoreCredentials ignores it because NAVINFO_STORE is saved as false.
		if(this.storePasswordBox.isChecked()){
			String pwd = this.passwordInput.getText().toString();
			try {
				// If encrypt throws, pwd keeps the raw text read on the line above.
				pwd = AppUtils.encrypt(this.passwordInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			editor.putString("NAVINFO_PWD", pwd);			
		}
		// 保存复选框状态
		editor.putBoolean("NAVINFO_STORE", this.storePasswordBox.isChecked());
		editor.putBoolean("NAVIFON_AUTOLOGIN", this.autoLoginBox.isChecked());
		// commit writes synchronously, so the values are stored before finish runs in onLogin.
		editor.commit();
	}
	
	/**
	 * 登录进行的判断
	 */
	final void doLogin(){
		// Only empty strings are rejected. Input of spaces alone passes, because the text is not
		// trimmed here.
		if(!this.nameInput.getText().toString().isEmpty() && !this.passwordInput.getText().toString().isEmpty()){
			//先判断当前网络是否可用
			boolean connAvailable = AppUtils.isNetworkAvailable(Login301Activity.this);
			if(connAvailable){ //如果网络可用
				// 创建”正在登录...”的等待框
				progressDialog = ProgressDialog.show(Login301Activity.this, "", "正在登录...",true);  
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				
				//开始登陆
				String userName = nameInput.getText().toString();
				String password = passwordInput.getText().toString();				

				Intent intent = new Intent();
				intent.putExtra("username", userName);
				intent.putExtra("password", password);
				intent.putExtra("appkey", MapApplication.appKey);
				// The version code is sent as a decimal string, for example 12 becomes "12".
				intent.putExtra("version", String.valueOf(AppUtils.getVersionCode(this)));
				// The outcome arrives asynchronously in onLogin, which closes the dialog.
				loginManager.login(intent);
				
			}else{
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(this, "用户名和密码不能为空。", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 进入注册界面
	 */
	final void openRegister(){
		boolean connAvailable = AppUtils
				.isNetworkAvailable(Login301Activity.this);
		// 网络连通
		if(connAvailable){
			Intent intent = new Intent();
			intent.setClass(this, RegisterMailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 进入找回密码界面
	 */
	final void openGetPassword(){
		// 先判断当前网络是否可用
		boolean connAvailable = AppUtils
				.isNetworkAvailable(Login301Activity.this);
		// 网络连通
		if (connAvailable) {
			Intent intent = new Intent();
			intent.setClass(this, GetBackPsdMailActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onLogin(Boolean retVal, CharSequence message) {
		//结束等待框
		if(progressDialog!=null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		// The server message is shown on both success and failure.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		// 登录成功时保存登录信息并关闭界面
		if(retVal) {
			// The credentials are saved only after a successful login, so a failed attempt never
			// overwrites the stored username or password.
			saveCredentials();			
			finish();
		}
		else {
			AppUtils.log(message.toString());
		}		
	}


	@Override
	public void onLogout(Boolean retVal, CharSequence message) {
		
	}


	@Override
	public void onRegister(Boolean retVal, CharSequence message) {
		
	}


	@Override
	public void onForgetPassword(Boolean retVal, CharSequence message) {
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_301_login);
		backButton = (Button) findViewById(R.id.btn_back);
		loginButton = (Button) findViewById(R.id.btn_login);
		registerButton = (Button) findViewById(R.id.btn_register);
		passwordButton = (Button) findViewById(R.id.btn_password);
		backButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		passwordButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		nameInput = (EditText) findViewById(R.id.edt_name);
		passwordInput = (EditText) findViewById(R.id.edt_password);
		storePasswordBox = (CheckBox) findViewById(R.id.chb_storepassword);
		autoLoginBox = (CheckBox) findViewById(R.id.chb_autologin);
		//读取保存的登录信息
		restoreCredentials();
		//保存密码设置
		storePasswordBox.setOnCheckedChangeListener(new CheckUncheckSyncListener(this));
		//保存自动登录设置
		this.autoLoginBox.setOnCheckedChangeListener(new CheckSyncListener(this));
		//初始化账号管理器
		loginManager = AccountManager.getInstance(Login301Activity.this);
		loginManager.setLoginCallback(Login301Activity.this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity. The method returns false for every key, so no key is
        // marked as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }
	
	@Override
    protected void onStart() {
		super.onStart();
		// Register and password recovery set themselves as the login callback: take it back.
		loginManager.setLoginCallback(Login301Activity.this);
    }

}
