/*
 * Routes the identity screen's clicks. Back closes it, btn_xieyi opens DeclatationActivity, the
 * submit button calls submit, and the edit button toggles the three photo delete buttons.
 */
package com.qualatra.user;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.treasuremap.R;

class IndentityClickListener implements OnClickListener {
	final UserIndentityActivity activity;
	
	IndentityClickListener(UserIndentityActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back: // 返回
			activity.finish();
			break;
		case R.id.btn_xieyi: // 实名认证声明								
			Intent intent = new Intent();
			intent.setClass(activity, DeclatationActivity.class);
			activity.startActivity(intent);	
			break;
		case R.id.btn_submit_indentity:	
			activity.submit();
			break;
		case R.id.btn_pic_edit:
			// The mode is read from the button's own label. "编辑" shows the delete buttons and
			// relabels it "完成". Any other label hides them and restores "编辑".
			if(activity.editButton.getText().toString().equals("编辑")){
				activity.setDeleteButtonsVisibility(View.VISIBLE);	
				activity.editButton.setText("完成");
			}
			else{
				activity.setDeleteButtonsVisibility(View.INVISIBLE);	
				activity.editButton.setText("编辑");
			}
			break;
		default:
			break;
		}

	}

}
