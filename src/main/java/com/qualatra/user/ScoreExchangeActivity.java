/*
 * Shows the user's score totals and a per-item score list, and lets the user ask to exchange part
 * of the exchangeable score. onCreate binds the views and calls requestScoreInfo. That method
 * signs a URL with the user id, session id and a timestamp, then runs ScoreInfoRequestTask on a
 * new thread. parseScoreInfo turns the JSON reply into the score fields, the text views and the
 * list rows. The exchange button runs validateAndExchange, which checks the entered amount against
 * exchangeableScore and the real-name status before submitExchangeRequest sends a second signed
 * request; the score fields and progressDialog are shared across these steps.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.adapter.ScoreDetailAdapter;
import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.AuthStatus;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.JsonUrlBuilder;
import com.qualatra.cac.net.RequestInfo;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreExchangeActivity extends Activity{

	/**
	 * 返回按钮
	 */
	private Button backButton = null;
	
	/**
	 * 兑换按钮
	 */
	private Button exchangeButton = null;
	
	/**
	 * 总积分
	 */
	private double totalScore = 0;
	
	/**
	 * 已申请积分
	 */
	double appliedScore = 0;
	
	/**
	 * 可兑换积分
	 */
	double exchangeableScore = 0;
	
	/**
	 * 兑换积分输入框
	 */
	EditText exchangeScore;
	
	/**
	 * Set in onCreate before requestScoreInfo runs. Both requests and the status checks read the
	 * user id, session id, certification and card state from its userInfo.
	 */
	private AccountManager mAccount;
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// The listener compares views by identity, so it reacts only to the two buttons
			// registered in onCreate.
			if(v == backButton){
				ScoreExchangeActivity.this.finish();
			}else if(v == exchangeButton) {
				validateAndExchange();
				
			}
		}
	};

	/**
	 * 请求积分
	 */
	private void requestScoreInfo(){
		// Returns before any dialog is shown, so with no network the score views keep their layout
		// text, exchangeableScore stays 0 and no list adapter is set.
		if(!AppUtils.isNetworkAvailable(this)){
			Toast.makeText(ScoreExchangeActivity.this, getResources().getString(R.string.networkdisable), Toast.LENGTH_LONG).show();
			return;
		}
		// The back key can cancel it but an outside touch cannot; the field keeps only the latest
		// dialog.
		progressDialog = ProgressDialog.show(ScoreExchangeActivity.this, "", "加载中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// The arguments go to buildSignedUrl in this order, user id then session id, together with
		// the current time in milliseconds and the app key.
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(mAccount.userInfo.getUserId()));
		args.add(String.valueOf(mAccount.userInfo.getSessionId()));
		String timestamp = String.valueOf(System.currentTimeMillis());
		String url = JsonUrlBuilder.buildSignedUrl(JsonUrlBuilder.userScorePath, args, timestamp, MapApplication.appKey);
		// ScoreInfoRequestTask runs on its own thread, so this method returns while the dialog is
		// still showing.
		new Thread(new ScoreInfoRequestTask(ScoreExchangeActivity.this, url)).start();
	}
	ProgressDialog progressDialog = null;
	
	/**
	 * The Handler is created while the activity is constructed on the main thread, so it binds to
	 * the main looper and ExchangeResultCallback handles its messages there.
	 */
	Handler handler = new Handler(new ExchangeResultCallback(this));
	
	private double awardScore = 0;   //奖励积分
	/**
	 * Raw list of RequestInfo rows, rebuilt on every parseScoreInfo call; it stays null until the
	 * first reply is parsed.
	 */
	private ArrayList exchangeItems;
	/**
	 * 解析积分详情
	 */
	final void parseScoreInfo(JSONObject jsonObject) {
		// Must run on the main thread because it updates views. A fresh list is made first, so
		// each reply replaces the previous rows instead of adding to them.
		exchangeItems = new ArrayList();
		try {
			JSONObject json = jsonObject.getJSONObject("body");
			if(json != null) {
				totalScore = json.getDouble("score");
				appliedScore = json.getDouble("cannot_exchange_score");
				exchangeableScore = json.getDouble("can_exchange_score");
				awardScore = json.getDouble("award_score");
				// Called before the list is read, so the four totals still show even if a later
				// list entry is malformed and parsing stops.
				refreshScoreViews();
				
				JSONArray exchangeList = (JSONArray) json.get("list");
				for (int i=0;i<exchangeList.length();i++) {
					JSONObject exchangeItem = (JSONObject) exchangeList.get(i);
					String name = exchangeItem.getString("name");
					double score = exchangeItem.getDouble("score");
					String pkgName = exchangeItem.getString("pkgname");
					
					// Key is the item name, value is the score as text (150.0 becomes "150.0"),
					// and message is the package name.
					RequestInfo requestInfo=new RequestInfo(name,String.valueOf(score));
					requestInfo.setMessage(pkgName);
					exchangeItems.add(requestInfo);
				}
				// One extra row is appended after the listed items, holding awardScore with the
				// literal text "null" as its message, so a well-formed list of three items yields
				// four rows.
				RequestInfo requestInfo=new RequestInfo("奖励",String.valueOf(awardScore));
				requestInfo.setMessage("null");
				exchangeItems.add(requestInfo);
			}
		} catch (JSONException e) {
			// On a JSON error the rows added so far stay in exchangeItems, and a failure before
			// this point leaves the award row out.
			e.printStackTrace();
		}
		// Runs even after an error, so a partly built list is still displayed.
		showExchangeList();
	}
	
	/**
	 * 提交兑换
	 */
	private void submitExchangeRequest(){
		progressDialog = ProgressDialog.show(ScoreExchangeActivity.this, "", "提交兑换申请...", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(mAccount.userInfo.getUserId()));
		args.add(String.valueOf(mAccount.userInfo.getSessionId()));
		// The raw input text is sent, not the parsed integer, so an entry such as "050" passes
		// validation as 50 and is submitted as "050".
		args.add(exchangeScore.getText().toString());
		String timestamp = String.valueOf(System.currentTimeMillis());
		String url = JsonUrlBuilder.buildSignedUrl(JsonUrlBuilder.userScoreExchangePath, args, timestamp, MapApplication.appKey);
		new Thread(new ScoreExchangeSubmitTask(this, url)).start();
	}
	
	/**
	 * 验证兑换
	 */
	final void validateAndExchange() {
		// Checked before parsing, so no amount toast appears when offline.
		if(!AppUtils.isNetworkAvailable(this)){
			Toast.makeText(ScoreExchangeActivity.this, getResources().getString(R.string.networkdisable), Toast.LENGTH_LONG).show();
			return;
		}
		String target = exchangeScore.getText().toString();
		boolean result = true;
		try {
			// Integer.valueOf rejects empty text, spaces and decimals such as "20.5"; all of these
			// land in the catch below.
			int value = Integer.valueOf(target);
			if(value < 20){
				Toast.makeText(ScoreExchangeActivity.this, "20积分起兑", Toast.LENGTH_LONG).show();
				result = false;
			}
			// Both checks run, so one entry can raise two toasts. The upper bound is exchangeableScore:
			// with 150.5, an input of 151 is refused and 150 is accepted.
			if(value > exchangeableScore){
				// exchangeableScore is 0 until a reply has been parsed, so before then every entry
				// of 20 or more is refused here.
				Toast.makeText(ScoreExchangeActivity.this, "输入的兑换积分超出了最大可兑积分", Toast.LENGTH_LONG).show();
				result = false;
			}
			
		} catch (Exception e) {
			result = false;
			Toast.makeText(ScoreExchangeActivity.this, "输入的兑换积分不合法", Toast.LENGTH_LONG).show();
		}
		// A bound check or a parse failure stops here, after every applicable toast has been
		// shown.
		if(!result) {
			return;
		}
		//实名认证状态
		final AuthStatus realStatus = mAccount.userInfo.cert.getStatus();
		// Only a confirmed real-name status with a bound card reaches the submit. REJECTED and
		// UNRECOGNISED fall into empty branches, and a status matching no branch does nothing, so
		// in those cases the tap shows nothing.
		if(realStatus == AuthStatus.CONFIRMED) {
			//已绑定银行卡
			if(mAccount.userInfo.bankCard.isBound()){
				submitExchangeRequest();
			}
			//未绑定银行卡
			else {
				// The back key cannot dismiss this dialog. "去绑定" hands over to
				// OpenBankInfoClickListener, and the negative button only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(ScoreExchangeActivity.this)
				.setTitle(getResources().getString(R.string.tip_showinfo))
				.setIcon(R.drawable.app_icon)
				.setMessage("您尚未绑定银行卡，只有绑定银行卡后才能进行积分兑换，是否现在绑定？")
				.setPositiveButton("去绑定", new OpenBankInfoClickListener(this))
				.setNegativeButton("稍后再说", null);
				builder.setCancelable(false);
				builder.show();
			}
		} 
		else if(realStatus == AuthStatus.REJECTED) {
			
		}
		//未识别 
		else if(realStatus == AuthStatus.UNRECOGNISED) {
			
		}		
		//实名认证在审核中
		else if(realStatus == AuthStatus.WAITPAYMENT) {
			// Only informs the user; nothing is submitted.
			AlertDialog.Builder builder = new AlertDialog.Builder(ScoreExchangeActivity.this)
			.setTitle(getResources().getString(R.string.tip_showinfo))
			.setIcon(R.drawable.app_icon)
			.setMessage("您的实名认证尚在审核中，只有通过实名认证后才能进行积分兑换，请耐心等待。")
			.setNegativeButton("知道了", null);
			builder.setCancelable(false);
			builder.show();
		}
	}
	
	/**
	 * 积分显示列表
	 */
	private void showExchangeList() {
		// With no rows, because no reply was parsed or parsing failed before any row was added,
		// the list keeps whatever adapter it already had.
		if(exchangeItems != null && exchangeItems.size() > 0) {
			ListView listView = (ListView) findViewById(R.id.ctrl_listview);
			ScoreDetailAdapter adapter=new ScoreDetailAdapter(this,exchangeItems);
			listView.setAdapter(adapter);
		}
	}
	
	private TextView totalScoreView;
	private TextView appliedScoreView;
	private TextView exchangeableScoreView;
	/**
	 * 刷新总积分、已申请积分、可兑换积分
	 */
	void refreshScoreViews() {
		// Formats to one decimal place in the default locale; for example, 20 shows as "总积分:20.0".
		totalScoreView.setText("总积分:" + String.format("%.1f", totalScore));
		appliedScoreView.setText("已申请:" + String.format("%.1f", appliedScore));
		exchangeableScoreView.setText("可兑换:" + String.format("%.1f", exchangeableScore));
	}

	/** 
	 * 返回活动结果数据 
	 */  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent it){  
	    // Only a RESULT_OK result reaches super; the switch has no cases, so nothing else is done
	    // with it.
	    if(resultCode == RESULT_OK)  
	    {  
	        switch (requestCode) {  	        
	        default:  
	            break;  
	        }  
	        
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
        // requestWindowFeature has to come before setContentView, which is why the title is hidden
        // first.
        setContentView(R.layout.activity_score_exchange);  
        
        mAccount = AccountManager.getInstance(this);
        
        //返回
        backButton = (Button)findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);
        
        //兑换
        exchangeButton = (Button) findViewById(R.id.btn_score_exchange);
        exchangeButton.setOnClickListener(clickListener);
        
        totalScoreView = (TextView) findViewById(R.id.tv_score_all);
        appliedScoreView = (TextView) findViewById(R.id.tv_score_commit);
        exchangeableScoreView = (TextView) findViewById(R.id.tv_score_canexchange);
        
        //兑换积分输入框
        exchangeScore = (EditText) findViewById(R.id.edt_score_vaule);
        
        //请求积分
        requestScoreInfo();
	}  
	
	/** 
	 * 捕捉back事件，退出询问！ 
	 */  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only opens a non-cancelable confirmation; FinishActivityClickListener
		// handles "是".
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setIcon(R.drawable.app_icon)
			.setMessage("是否放弃当前操作?")
			.setPositiveButton("是", new FinishActivityClickListener(this))
			.setNegativeButton("否", null);
			builder.setCancelable(false);
			builder.show();
		}
		// For back this returns true without calling super, so the default back handling never
		// finishes the activity; other keys go to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	
}
