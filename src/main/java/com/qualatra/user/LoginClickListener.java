/*
 * Routes login screen clicks by view id. btn_password calls openGetPassword, btn_register calls
 * openRegister, btn_login calls doLogin, and btn_back closes the screen.
 */
package com.qualatra.user;

import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.treasuremap.R;

class LoginClickListener implements OnClickListener {

	final Login301Activity activity;
	
	LoginClickListener(Login301Activity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_password: // 找回密码
			activity.openGetPassword();
			break;
		case R.id.btn_register: // 注册
			activity.openRegister();
			break;
		case R.id.btn_login:// 登录
			activity.doLogin();
			break;
		case R.id.btn_back:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
