/*
 * Lists the user's submitted records one page of ten at a time. onCreate puts a CommitInfoAdapter
 * over records and loads page 1. loadAchievements signs a URL with user id, session id, page
 * number and page size and runs AchievementRequestTask on a new thread, and showRecords replaces
 * records with the rows of a reply. Paging follows scroll stops: the first idle stop at the bottom
 * or top shows the shared load-more row as a footer or header. A second stop there, or a tap on
 * that row, loads the next or previous page, with isMore and pageIndex carrying the state between
 * stops.
 */
package com.qualatra.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.qualatra.adapter.CommitInfoAdapter;
import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.core.JsonUrlBuilder;
import com.qualatra.cac.net.RequestInfo;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.search.SearchConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAchievementActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * 返回按钮
	 */
	private Button backButton = null;

	
	//加载更多
	private Button moreButton;
	private View moreView;
	private ListView listView;
	private CommitInfoAdapter adapter;
	/**
	 * Passed to the adapter in onCreate; showRecords clears and refills it, so it holds one page
	 * at a time.
	 */
	private ArrayList records = new ArrayList();
	
	private AccountManager mAccount;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == backButton) {
					finish();
			} else if (v == moreButton) {
				// A tap on the row loads the page it offers, as the next stop at that edge would.
				isMore = false;
				// A footer means the row offered the next page; otherwise it was the header, and
				// pageIndex drops by one, for example from 3 to 2.
				pageIndex += listView.getFooterViewsCount() > 0 ? 1 : -1;
				loadAchievements(pageIndex, 10);
			}
		}
	};

	/**
	 * 请求积分
	 */
	private void loadAchievements(int pageIndex,int pagesize){

		if (!AppUtils.isNetworkAvailable(this)) {
			Toast.makeText(UserAchievementActivity.this,
					getResources().getString(R.string.networkdisable),
					Toast.LENGTH_LONG).show();
			return;
		}

		progressDialog = ProgressDialog.show(UserAchievementActivity.this, "",
				"加载中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);

		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(mAccount.userInfo.getUserId()));
		args.add(String.valueOf(mAccount.userInfo.getSessionId()));
		// The pageIndex parameter shadows the field; callers pass the field after they have
		// updated it.
		args.add(String.valueOf(pageIndex));
		args.add(String.valueOf(pagesize));
		String timestamp = String.valueOf(System.currentTimeMillis());
		String url = JsonUrlBuilder.buildSignedUrl(
				JsonUrlBuilder.userCommitRecordPath, args, timestamp,
				MapApplication.appKey);

		
		// AchievementRequestTask runs on its own thread, so this method returns while the dialog
		// is still showing.
		new Thread(new AchievementRequestTask(UserAchievementActivity.this, url)).start();
	}

	ProgressDialog progressDialog = null;

	/**
	 * A reply's records become the rows: key = name, value = state, message = reason, detail = score.
	 * The load-more row goes, as the page it offered has come.
	 */
	final void showRecords(JSONObject reply) throws JSONException {
		// Throws JSONException to the caller if body or list is missing. Must run on the main
		// thread because it updates the list view.
		JSONArray list = reply.getJSONObject("body").getJSONArray("list");
		// The list is cleared rather than appended to, so each load shows exactly the returned
		// page.
		records.clear();
		for (int i = 0; i < list.length(); i++) {
			JSONObject record = list.getJSONObject(i);
			RequestInfo info = new RequestInfo(record.getString("name"), record.getString("state"));
			info.setMessage(record.getString("reason"));
			info.setDetail(record.getString("score"));
			records.add(info);
		}
		adapter.notifyDataSetChanged();
		// Both ends are cleared because the same moreView may hang at either one; removing a view
		// that is not attached only returns false.
		listView.removeFooterView(moreView);
		listView.removeHeaderView(moreView);
	}

	/**
	 * Created during construction on the main thread, so AchievementMessageHandler handles its
	 * messages on the main looper.
	 */
	Handler handler = new Handler(new AchievementMessageHandler(this));

	/**
	 * 返回活动结果数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		if (resultCode == Activity.RESULT_OK) {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_achievements);
		// 返回
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(clickListener);
				
		
		moreView=View.inflate(this, R.layout.loadmore, null);
		moreButton=(Button) moreView.findViewById(R.id.loadMoreButton);
		moreButton.setOnClickListener(clickListener);
		
		mAccount = AccountManager.getInstance(this);
		listView = (ListView) findViewById(R.id.ctrl_listview);
		adapter = new CommitInfoAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		
		// The first load is pageIndex 1 with 10 rows.
		loadAchievements(pageIndex,10);
	}

	/**
	 * 捕捉back事件，直接退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes at once without asking, and the event is consumed.
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	
	
	

	/*滚动停止时的分页状态*/
	private boolean isMore=false ;
	/**
	 * Page numbers start at 1; the top edge offers a previous page only when pageIndex is above 1.
	 */
	private int pageIndex=1;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Paging is considered only when the adapter holds a full page of at least 10 rows, so
			// a short page never offers a next page.
			if (adapter.getCount()>=10) {
				//到底部
				if (view.getLastVisiblePosition()==adapter.getCount()-1 || view.getLastVisiblePosition()==adapter.getCount()) {
					// Two steps: the first stop here only reveals the "加载下一页" footer. Stopping at
					// the bottom again with isMore still true loads pageIndex+1.
					if (!isMore) {
						isMore=true;
						moreButton.setText("加载下一页");
						listView.addFooterView(moreView);
					}else{
						isMore=false;
						pageIndex++;
						loadAchievements(pageIndex,10);
					}
					
				}else if (view.getFirstVisiblePosition()==0 && pageIndex>1) {//到顶部
	            	if (!isMore) {
						isMore=true;
						moreButton.setText("加载上一页");
						listView.addHeaderView(moreView);
						listView.setSelection(1);
					}else{
						isMore=false;
						pageIndex--;
						loadAchievements(pageIndex,10);
					}
	            	
				}else {
					// Stopping anywhere else cancels the offer and detaches the row from both
					// ends.
					isMore=false;
					
					if (listView != null) {
						if (listView.getFooterViewsCount()>0) {
							listView.removeFooterView(moreView);
						}
						
						if (listView.getHeaderViewsCount()>0) {
							listView.removeHeaderView(moreView);
						}
					}
				}
			}
		

		// The idle case has no break and falls into this default, which does nothing.
		default:
			break;
		}
	}
	
}
