/*
 * Routes clicks on the bank-info screen: back, submit-or-edit, and opening DeclatationActivity.
 */
package com.qualatra.user;

import android.content.Intent;
import android.view.View;

import com.qualatra.treasuremap.R;

class BankInfoClickListener implements View.OnClickListener {

	final UserBankInfoActivity activity;
		
	BankInfoClickListener(UserBankInfoActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			activity.finish();
			break;
		case R.id.btn_submit_indentity:
			// An enabled name field marks edit mode, so the press submits; otherwise it unlocks
			// the form and puts back the submit label.
			if (activity.holderNameInput.isEnabled()) activity.submitBankInfo();
			else {
				activity.setFormEnabled(true);
				activity.submitButton.setText("提交收款信息");
			}
			break;
		case R.id.btn_xieyi:
			Intent intent = new Intent();
			// 跳转到协议说明的Activity
			intent.setClass(activity, DeclatationActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
