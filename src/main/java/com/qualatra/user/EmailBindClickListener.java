/*
 * Handles the email-binding screen's clicks. btn_bind opens a dialog holding a fresh email field,
 * and tv_tiaoguo closes the screen. The field's keyboard Go action goes to
 * EmailEditorActionListener, and the dialog's confirm and cancel buttons each get their own
 * listener around the same field.
 */
package com.qualatra.user;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.qualatra.treasuremap.R;

class EmailBindClickListener implements OnClickListener {

	final BindUserEmailActivity activity;
	
	EmailBindClickListener(BindUserEmailActivity act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:{
			final EditText emailInput = new EditText(v.getContext());
			emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			emailInput.setImeOptions(EditorInfo.IME_ACTION_GO);
			emailInput.setOnEditorActionListener(new EmailEditorActionListener(this, emailInput));
			
			new AlertDialog.Builder(v.getContext()).setTitle("请输入邮箱").setView(emailInput)
					.setPositiveButton("确定", new EmailConfirmDialogListener(this, emailInput))
					.setNegativeButton("取消", new EmailCancelDialogListener(this)).show();
			break;
		}
		case R.id.tv_tiaoguo: 
			activity.finish();
			break;
		default:
			break;
		}
	}
	
	
}
