/*
 * Shows the fixed declaration page, with one back button whose DeclarationCloseListener closes it.
 */
package com.qualatra.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.qualatra.treasuremap.R;

/**
 * 申明界面
 */
public class DeclatationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_declaration);
		Button btnBack = (Button)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new DeclarationCloseListener(this));
	}
}
