/*
 * Collects the card holder name, bank name, card number and ID number, validates them and submits
 * them through AccountManager.bindBankCard. onCreate wires the views and registers the activity as
 * the bank-card callback. When a card is already bound, onCreate fills the form from it, disables
 * the form and remembers the saved card and ID numbers. submitBankInfo hides the keyboard, runs
 * validateInput, shows a progress dialog and encodes the four values into Intent extras;
 * onBankCardBound later closes that dialog and, on success, returns RESULT_OK. A result with
 * request code 1006 fills in the bank name.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.callback.BankCardCallback;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.treasuremap.R;

/**
 * Form for binding or changing the payout bank card. AccountManager reports the outcome through
 * onBankCardBound.
 */
public class UserBankInfoActivity extends Activity implements BankCardCallback{

	/**
	 * 返回按钮
	 */
	private Button backButton = null;
	
	/**
	 * 提交按钮
	 */
	Button submitButton;
	
	/**
	 * 服务协议按钮
	 */
	private Button xieyi = null;
	
	/**
	 * 银行卡户主姓名
	 */
	EditText holderNameInput;
	
	/**
	 * 输入身份证
	 */
	private EditText idNumberInput;
	
	/**
	 * 确认身份证
	 */
	private EditText idNumberConfirmInput;
	
	private EditText accountInput;

	private EditText accountConfirmInput;
	
	/**
	 * 银行类型
	 */
	private TextView bankNameView;
	
    /**
     * 同意服务条款
     */
	private CheckBox agreeCheckBox;
	/**
	 * 账户管理类
	 */
	private AccountManager accountManager;
	
	/**
	 * Empty unless a bound card was loaded in onCreate; validateInput compares against it to
	 * decide whether the confirmation field is required.
	 */
	private String savedAccount = "";
	private String savedIdNumber = "";
	
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener clickListener = new BankInfoClickListener(this);

	/**
	 * 根据是否绑卡来设置输入框是否可编辑
	 */
	final void setFormEnabled(boolean enable) {
		// Called with false in onCreate when a card is bound, so the saved values show read-only.
		holderNameInput.setEnabled(enable);
		bankNameView.setEnabled(enable);
		accountInput.setEnabled(enable);
		accountConfirmInput.setEnabled(enable);
		idNumberInput.setEnabled(enable);
		idNumberConfirmInput.setEnabled(enable);
	}

	/**
	 * 检查输入内容
	 */
	private boolean validateInput() {
		//是否已录入完整
		if(holderNameInput.getText().toString().isEmpty()||
				bankNameView.getText().toString().isEmpty() ||
				accountInput.getText().toString().isEmpty() ||
				idNumberInput.getText().toString().isEmpty()){
			// Only the four main fields must be filled here; the two confirmation fields are
			// checked below, and the agreement checkbox is not consulted.
			Toast.makeText(UserBankInfoActivity.this, 
					"请将信息录入完整。", 
					Toast.LENGTH_LONG).show();
			return false;
		}
		// 如果之前未绑过卡
		if (!accountInput.getText().toString().equals(savedAccount)) {
			// 没有二次确认
			if (!accountInput.getText().toString().equals(accountConfirmInput.getText().toString())) {
				// A new or changed card number must match its confirmation exactly. On a first
				// binding savedAccount is empty and the number is not, so this check always
				// applies.
				Toast.makeText(this,"录入的银行卡号信息有误，请仔细确认。", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		// 之前绑过卡
		else {
			// 二次输入却错误
			if(!accountConfirmInput.getText().toString().isEmpty()){
				if (!accountInput.getText().toString().equals(accountConfirmInput.getText().toString())) {
					// An unchanged saved number may leave the confirmation blank: saved "6222",
					// entered "6222" and confirm "" passes, while confirm "6223" fails.
					Toast.makeText(this,"录入的银行卡号信息有误，请仔细确认。", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
		// 如果之前未绑过卡
		if (!idNumberInput.getText().toString().equals(savedIdNumber)) {
			// 没有二次确认
			if (!idNumberInput.getText().toString().equals(idNumberConfirmInput.getText().toString())) {
				// Same rule as for the card number, applied to the ID number against
				// savedIdNumber.
				Toast.makeText(this,"录入的身份证信息有误，请仔细确认。", Toast.LENGTH_LONG).show();
				return false;
			}
		}
		// 之前绑过卡
		else {
			// 二次输入却错误
			if(!idNumberConfirmInput.getText().toString().isEmpty()){
				if (!idNumberInput.getText().toString().equals(idNumberConfirmInput.getText().toString())) {
					Toast.makeText(this,"录入的身份证信息有误，请仔细确认。", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
		//身份证验证
		try {
			// The format check runs last, so mismatch messages take precedence; any exception from
			// the check counts as invalid.
			if(!AppUtils.isValidIdCard(idNumberInput.getText().toString())){
				Toast.makeText(this,"输入的身份证信息不合法，请确认。", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,"输入的身份证信息不合法，请确认。", Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	/**
	 * 提交银行卡信息
	 */
	final void submitBankInfo() {
		//隐藏输入法键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Any view's window token identifies the activity window, so this hides the keyboard
		// whichever field has focus; it runs even when validation then fails.
		imm.hideSoftInputFromWindow(idNumberConfirmInput.getWindowToken(), 0);
		if(!validateInput()){
			return;
		}else{
			// Shown only after validation passes; it stays up until onBankCardBound dismisses it.
			progressDialog = ProgressDialog.show(UserBankInfoActivity.this, "", "正在上传...", true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			
			String bankuser = holderNameInput.getText().toString();
			String bankname = bankNameView.getText().toString();
			String account = accountInput.getText().toString();
			String id = idNumberInput.getText().toString();
			// Values are encoded in this order, and the catch only logs. If one encode throws,
			// that value and all the ones after it are sent as typed.
			try {
				bankuser = AppUtils.encode(bankuser);
				bankname = AppUtils.encode(bankname);
				account = AppUtils.encode(account);
				id = AppUtils.encode(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// The Intent only carries the values as extras under these keys; it goes straight to
			// bindBankCard and is not used to start an activity.
			Intent intent = new Intent();
			intent.putExtra("bankname", bankname);
			intent.putExtra("bankcardno", account);
			intent.putExtra("name", bankuser);
			intent.putExtra("idno", id);
			intent.putExtra("appkey", MapApplication.appKey);
			// The outcome comes back through onBankCardBound, registered in onCreate via
			// setBankCardCallback.
			accountManager.bindBankCard(intent);
		}
	}

	private ProgressDialog progressDialog = null;
	
	/**
	 * 完成Activity操作返回
	 */
	private void finishWithResult(){
		Intent intent=new Intent();
		// The "result" extra is always true, since this runs only after a successful bind.
		intent.putExtra("result", true);
		setResult(RESULT_OK, intent);

		finish();
	}
	
	/**
	 * 回调
	 */
	@Override
	public void onBankCardBound(Boolean isSuccess,String message) {
		// Dismissed before the toast. isSuccess is unboxed below, so it must not be null; on
		// failure the form stays open for correction.
		if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
		Toast.makeText(UserBankInfoActivity.this, message, Toast.LENGTH_SHORT).show();
		if(isSuccess)
		finishWithResult();
	}
	/** 
	 * 返回活动结果数据 
	 */  

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent it){  
	    if(resultCode == RESULT_OK)  
	    {  
	        switch (requestCode) {  
		        // A RESULT_OK reply for request code 1006 carries the chosen bank name in the
		        // "bankname" extra; a null intent leaves the field unchanged.
		        case 1006:
		        	if(it!=null){
		        		String str = it.getStringExtra("bankname");
		        		bankNameView.setText(str);
		        	}
		            break; 
	        default:  
	            break;  
	        }  
	        
	        // super sees only RESULT_OK results.
	        super.onActivityResult(requestCode, resultCode, it);  
	    }  
	}  

	/** 
	 * 第一次被执行 
	 */  
	@Override  
	protected void onCreate(Bundle savedInstanceState){  
	    super.onCreate(savedInstanceState);  
	    
	    //隐藏标题栏
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_bank);  
        
        //返回
        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);
        
        //提交
        submitButton = (Button) findViewById(R.id.btn_submit_indentity);
        submitButton.setOnClickListener(clickListener);
        
        //服务协议
        xieyi = (Button)findViewById(R.id.btn_xieyi);
        xieyi.setOnClickListener(clickListener);

        //用户持卡名
        holderNameInput = (EditText) findViewById(R.id.edt_bank_user);
        
        //身份证信息          
        idNumberInput = (EditText)findViewById(R.id.edt_bank_userid);
        idNumberConfirmInput = (EditText)findViewById(R.id.edt_bank_userid1);
        
        //银行卡号信息
        accountInput = (EditText)findViewById(R.id.edt_bank_account);
        accountConfirmInput = (EditText)findViewById(R.id.edt_bank_account1);

        
     //同意服务协议
        agreeCheckBox = (CheckBox) findViewById(R.id.chb_jieshou);
        agreeCheckBox.setOnCheckedChangeListener(new BankInfoCheckedListener(this));
        
        // Fetched after the buttons are wired; it must exist before the bound-card check below and
        // before any submit.
        accountManager = AccountManager.getInstance(this);
        // Registered here so results of a later submit reach onBankCardBound.
        accountManager.setBankCardCallback(this);
        
        bankNameView = (TextView) findViewById(R.id.edt_bank_name); 
        bankNameView.setOnClickListener(new OpenBankListClickListener(this));
        
        //如果已绑卡，显示已保存的收款信息
        if(accountManager.userInfo.bankCard.isBound()){
        	//不允许修改银行卡信息
        	submitButton.setText("修改收款信息");
        	// The saved card and ID numbers are also kept in savedAccount and savedIdNumber, so
        	// resubmitting them unchanged needs no confirmation.
        	setFormEnabled(false);
        	holderNameInput.setText(accountManager.userInfo.bankCard.getHolderName());
        	bankNameView.setText(accountManager.userInfo.bankCard.getBankName());
        	savedAccount = accountManager.userInfo.bankCard.getCardNumber();
        	accountInput.setText(savedAccount);
        	savedIdNumber = accountManager.userInfo.bankCard.getIdNumber();
        	idNumberInput.setText(savedIdNumber);
        }
        	
	}  
	
	/** 
	 * 捕捉back事件，退出询问！ 
	 */  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back only asks whether to give up the changes; CloseBankInfoDialogListener handles
			// "是".
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.tip_showinfo))
			.setIcon(R.drawable.app_icon)
			.setMessage("是否放弃变更收款信息？")
			.setPositiveButton("是", new CloseBankInfoDialogListener(this))
			.setNegativeButton("否", null);
			builder.setCancelable(false);
			builder.show();
		}
		// Returns true for back without calling super, so the key alone never closes the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
