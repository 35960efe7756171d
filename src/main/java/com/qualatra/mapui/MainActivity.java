/*
 * Runs the main screen, a slide-menu container that holds the map view, a POI search panel, a
 * search-result list, four tab fragments and the user-center and settings buttons. onCreate wires
 * the title bar, map, search views and tab buttons, then gets the AccountManager and tries an auto
 * login from stored preferences. The inTabMode flag tracks the tabs: showNaviTab and showMyTab
 * each reveal one fragment and pause the map, while showMainTabs hides all four and resumes it.
 * Search callbacks move results between PoiSearchView, SearchResultListView and the map through
 * the static SearchConfig fields. The back key closes these layers one at a time and exits only on
 * a second press.
 */
package com.qualatra.mapui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.account.AuthStatus;
import com.qualatra.cac.account.UserInfo;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.model.LocationInfo;
import com.qualatra.cac.ui.SlideViewGroup;
import com.qualatra.common.AppUpdateManager;
import com.qualatra.common.NaviCache;
import com.qualatra.common.ResultMeta;
import com.qualatra.common.UpdateCallback;
import com.qualatra.sdk.naviapi.setting.SettingManager;
import com.qualatra.treasuremap.R;
import com.qualatra.user.BindUserEmailActivity;
import com.qualatra.user.ScoreExchangeActivity;
import com.qualatra.user.UserAchievementActivity;
import com.qualatra.user.UserBankInfoActivity;
import com.qualatra.user.UserIndentityActivity;
import com.qualatra.utils.CustomMapView;
import com.qualatra.utils.fragment.NaviFragment;
import com.qualatra.utils.search.PoiSearchView;
import com.qualatra.utils.search.SearchConfig;
import com.qualatra.utils.search.SearchResultListView;
import com.qualatra.utils.search.SearchResultListener;
import com.qualatra.utils.search.SearchViewListener;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements OnClickListener,SearchResultListener,SearchViewListener {	
	/**
	 * Created in onCreate as a FULL_WAKE_LOCK, acquired in onResume and released in onPause, so
	 * the screen stays on only while this screen is in the foreground.
	 */
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	private SearchResultListView searchResultView;
	private FrameLayout mapViewFrame = null;
	CustomMapView mapView = null;
	FrameLayout searchLayout = null;
	PoiSearchView searchView;
	View searchFrame;
	FrameLayout searchResultLayout = null;

	private Button btnUserUncommit;
	private Button btnUserCommit;
	private Button btnUserScore;
	private Button btnUserIdentity;
	private Button btnUserBank;
	private Button btnUserEmail;
	private Button btnSettingVersion;

	/**
	 * Filled by initFragments from the layout: index 0 is the navi fragment, 1 service, 2 task and
	 * 3 shanghu. The show methods hide and show fragments by these fixed indices.
	 */
	private Fragment[] tabFragments;
	Button btnMainNavi;
	Button btnMainShanghu;
	Button btnMainCaiji;
	Button btnMainService;

	LinearLayout tabLayout;
	SlideViewGroup slideMenu;
	private Button btnLeftTop;
	Button btnRightTop;
	private TextView tvSearch;

	private Button btnSearchBounds;

	private OnClickListener tabClickListener = new MainTabClickListener(this);

	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * True while a tab fragment covers the map; onKeyDown reads it so that back returns to the
	 * main tabs before it touches any search layer.
	 */
	public boolean inTabMode = false;
	private String loginUser = "";
	private String loginPassword = "";
	AccountManager accountManager;
	/**
	 * Only USERIDENTITY_REQUEST_CODE and USERBANK_REQUEST_CODE are handled in onActivityResult;
	 * results for the other codes are ignored.
	 */
	private final int SCORE_REQUEST_CODE = 1003;
	private final int USERIDENTITY_REQUEST_CODE = 1004;
	private final int USERBANK_REQUEST_CODE = 1005;
	private final int HELP_REQUEST_CODE = 1006;
	private final int ABOUT_REQUEST_CODE = 1007;

	private OnClickListener titleClickListener = new MainClickListener(this);

	/**
	 * 主页结束退出确认标记返回
	 */
	boolean exitPending = false;

	ProgressDialog progressDialog;

	/**
	 * 获取应用的version code.
	 */
	private int getVersionCode(Context context, String pkg) {
		// Stays -1 when the package is not found, because the catch block leaves the initial value
		// in place.
		int versionCode = -1;

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkg,
					0);
			versionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return versionCode;
	}

	/**
	 * 应用升级检查
	 */
	ProgressDialog checkUpdateDialog = null;
	ProgressDialog updateProgressDialog;
	
	/**
	 * Not cancelable, so the dialog closes only through one of its two buttons.
	 */
	private void showLocationSettingsDialog(Context context){
		AlertDialog.Builder builder=new AlertDialog.Builder(context).
				setTitle("提示").
				setIcon(R.drawable.app_icon).
				setMessage("需要在位置服务中打开GPS和无线网络").
				setPositiveButton("设置", new LocationSettingsListener(this)).
				setNegativeButton("跳过", new NoOpDialogListener(this));
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * 装入用户信息，如果有效则自动登录
	 */
	private void autoLogin() {		
		// Auto login goes ahead only when the auto-login flag is set and both a user name and a
		// stored password come back non-empty.
		SharedPreferences preferences=getSharedPreferences("NAVINFOCACLOGOIN", Context.MODE_PRIVATE);
		boolean autoLoginEnabled=preferences.getBoolean("NAVIFON_AUTOLOGIN",false);			
		if(autoLoginEnabled){			
			loginUser=preferences.getString("NAVINFO_USER", "");
			// Reset on every run so that a password from an earlier call is never sent with a
			// different user.
			loginPassword="";
			boolean store=preferences.getBoolean("NAVINFO_STORE",false);
			if(store){
				try {
					// Read only when the store flag is set; if decrypt throws, the password stays
					// empty and no login is attempted.
					loginPassword=AppUtils.decrypt(preferences.getString("NAVINFO_PWD", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!loginUser.isEmpty() && !loginPassword.isEmpty()) {
				Intent data = new Intent();
				data.putExtra("username", loginUser);
				data.putExtra("password", loginPassword);
				data.putExtra("appkey", MapApplication.appKey);
				// Sent as a decimal string of the code from AppUtils.getVersionCode.
				data.putExtra("version", String.valueOf(AppUtils.getVersionCode(this)));
				startAutoLogin(data);
			}
		}
	}

	private void startAutoLogin(Intent data) {
		// Without a network the user sees a toast and the login is not retried from here.
		if (AppUtils.isNetworkAvailable(this)) {
			accountManager.login(data);
		} else
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_LONG).show();
	}

	void showNaviTab(View view) {
		inTabMode = true;
		// Fragments 1 to 3 are hidden and 0 is shown in one transaction, so only the navi fragment
		// is visible.
		fragmentManager.beginTransaction().hide(tabFragments[1])/* Service */
				.hide(tabFragments[2])/* task */
				.hide(tabFragments[3])/* shanghu */
				.show(tabFragments[0])/* navi */
				.commit();

		((NaviFragment) tabFragments[0]).showSearchPanel(mapView);
		mapView.pauseMap();
	}

	void showComingSoon(View view) {
		Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
	}

	private void updateRightButton(int isShow) {
		// The tag holds the state that onKeyDown reads: 0 means no search markers are on the map,
		// and 1 means they are.
		btnRightTop.setTag(Integer.valueOf(isShow));
		// State 0 also hides the search-bounds button and leaves the right button invisible but
		// still taking up layout space.
		if (isShow == 0) {
			btnSearchBounds.setVisibility(View.GONE);
			btnRightTop.setBackgroundResource(R.drawable.btn_exchange_selector);
			btnRightTop.setVisibility(View.INVISIBLE);
		} else {
			btnRightTop.setBackgroundResource(R.drawable.btn_show_selector);
			btnRightTop.setVisibility(View.VISIBLE);
		}
	}

	final void showMyTab(View view) {
		inTabMode = true;
		// Shows the task fragment (index 2) and hides the others.
		fragmentManager.beginTransaction().hide(tabFragments[0])
				.hide(tabFragments[1]).hide(tabFragments[3])
				.show(tabFragments[2]).commit();

		mapView.pauseMap();
	}

	final void showPendingFeature(View view) {
		Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示主页任务分类
	 */
	public void showMainTabs() {
		inTabMode = false;
		fragmentManager
				.beginTransaction()
				.hide(tabFragments[1])/* Service */
				.hide(tabFragments[2])/* task */
				.hide(tabFragments[3])/* shanghu */
				.hide(tabFragments[0])/* navi */
				.commit();

		// On the first call, made from initFragments inside onCreate, the tab buttons are still
		// null because they are looked up later, so the map resume and button reset are skipped.
		if (btnMainNavi != null) {
			mapView.resumeMap();
			btnMainNavi.setPressed(false);
			btnMainShanghu.setPressed(false);
			btnMainCaiji.setPressed(false);
			btnMainService.setPressed(false);
		}
	}

	private void startCheckUpdate() {
		if (AppUtils.isNetworkAvailable(this)) {
			// Guards against running two checks at once: a new check starts only when no check
			// dialog is showing, and each check builds a fresh AppUpdateManager that reports to
			// updateCallback.
			if (checkUpdateDialog == null || !checkUpdateDialog.isShowing()) {
				checkUpdateDialog = ProgressDialog.show(this, "", "正在检查...",
						true);
				checkUpdateDialog.setCancelable(true);
				checkUpdateDialog.setCanceledOnTouchOutside(false);
				appUpdateManager = new AppUpdateManager(this, updateCallback);
				appUpdateManager.checkVersion();
			}
		} else
			Toast.makeText(this, getResources().getString(R.string.networkdisable), Toast.LENGTH_LONG).show();
	}

	AppUpdateManager appUpdateManager;
	UpdateCallback updateCallback = new UpdateDialogCallback(this);

	public void initFragments(android.support.v4.app.FragmentManager manager) {
		tabLayout = (LinearLayout) this.findViewById(R.id.tasktype_linear);
		// The tab bar must be visible before the fragments are collected.
		tabLayout.setVisibility(View.VISIBLE);

		fragmentManager = manager;
		tabFragments = new Fragment[4];
		tabFragments[0] = manager.findFragmentById(R.id.fragment_nav);
		tabFragments[1] = manager.findFragmentById(R.id.fragment_service);
		tabFragments[2] = manager.findFragmentById(R.id.fragment_task);
		tabFragments[3] = manager.findFragmentById(R.id.fragment_shanghu);
		// Starts with every fragment hidden, so the map is in front.
		showMainTabs();
	}

	private void bindUserButtons() {
		btnUserUncommit = (Button) findViewById(R.id.btn_user_uncommit);
		btnUserCommit = (Button) findViewById(R.id.btn_user_commit);
		btnUserScore = (Button) findViewById(R.id.btn_user_score);		
		btnUserIdentity = (Button) findViewById(R.id.btn_user_identity);
		btnUserBank = (Button) findViewById(R.id.btn_user_bank);
		btnUserEmail = (Button) findViewById(R.id.btn_user_email);

		Button btnSettingMapdata = (Button) findViewById(R.id.btn_setting_mapdata);
		btnSettingVersion = (Button) findViewById(R.id.btn_setting_version);
		Button btnSettingHelp = (Button) findViewById(R.id.btn_setting_help);
		Button btnSettingMore = (Button) findViewById(R.id.btn_setting_more);
		Button btnSettingAbout = (Button) findViewById(R.id.btn_setting_about);
		Button btnUserLogout = (Button) findViewById(R.id.btn_user_logout);

		// Every user-center and settings button is routed to this activity's onClick, which
		// switches on the view id.
		btnUserUncommit.setOnClickListener(this);
		btnUserCommit.setOnClickListener(this);
		btnUserScore.setOnClickListener(this);
		btnUserIdentity.setOnClickListener(this);
		btnUserBank.setOnClickListener(this);
		btnUserEmail.setOnClickListener(this);

		btnSettingMapdata.setOnClickListener(this);
		btnSettingVersion.setOnClickListener(this);
		btnSettingHelp.setOnClickListener(this);
		btnSettingMore.setOnClickListener(this);
		btnSettingAbout.setOnClickListener(this);
		btnUserLogout.setOnClickListener(this);
	}
	
	/**
	 * 更新用户中心按钮状态
	 */
	final void refreshUserButtons() {
		// Does nothing until a login has filled userInfo. Any exception while reading the nested
		// cert, bankCard or email objects is caught and logged, and the buttons updated before it
		// keep their new state.
		UserInfo userInfo = accountManager.userInfo;
		try {
			if (userInfo != null) {
				// 刷新实名认证
				AuthStatus status = accountManager.userInfo.cert.getStatus();
				// An identity that is CONFIRMED or WAITPAYMENT cannot be submitted again, so the
				// button is disabled for those two statuses and enabled for all others.
				if (status == AuthStatus.CONFIRMED
						|| status == AuthStatus.WAITPAYMENT) {
					btnUserIdentity.setEnabled(false);
				} else {
					btnUserIdentity.setEnabled(true);
				}
				String label = status.getLabel();
				btnUserIdentity.setText("实名认证(" + label + ")");

				// 收款信息
				if (accountManager.userInfo.bankCard.isFilled()) {
					btnUserBank.setText("收款信息(已填写)");
				} else {
					btnUserBank.setText("收款信息(未填写)");
				}

				// 邮箱绑定
				if (accountManager.userInfo.email.isBound()) {
					btnUserEmail.setEnabled(false);
					btnUserEmail.setText("邮箱绑定(已绑定)");
				} else {
					btnUserEmail.setEnabled(true);
					btnUserEmail.setText("邮箱绑定(未绑定)");
				}
			}
		} catch (Exception e) {
			Log.e("Main", e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that return no data Intent are ignored.
		if (data == null)
			return;

		switch (requestCode) {
		case USERIDENTITY_REQUEST_CODE: // 用户实名认证页面返回			
			if (data!=null) {				
				refreshUserButtons();
			}
			break;
		case USERBANK_REQUEST_CODE: // 用户银行卡信息页面返回
			// The bank button is marked as pending review and disabled only when the bank screen
			// reports result=true.
			if (data!=null && data.getBooleanExtra("result", false)) {
				btnUserBank.setText("收款信息(待审核)");
				btnUserBank.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_user_score: // 金币兑换
			intent = new Intent();
			intent.setClass(MainActivity.this, ScoreExchangeActivity.class);
			startActivityForResult(intent, SCORE_REQUEST_CODE);
			break;
		case R.id.btn_user_identity: // 实名认证
			intent = new Intent();
			intent.setClass(MainActivity.this, UserIndentityActivity.class);
			startActivityForResult(intent, USERIDENTITY_REQUEST_CODE);
			break;
		case R.id.btn_user_bank: // 收款信息
			intent = new Intent();
			intent.setClass(MainActivity.this, UserBankInfoActivity.class);
			startActivityForResult(intent, USERBANK_REQUEST_CODE);
			break;
		case R.id.btn_setting_mapdata: // 离线地图下载
			// Offline map download opens only when a network is available; otherwise the user sees
			// a toast.
			if (AppUtils.isNetworkAvailable(this)) {
				intent = new Intent();
				intent.setClass(MainActivity.this, DownloadMapActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.networkdisable),
						Toast.LENGTH_LONG).show();
			}

			break;
		// Both the uncommitted and committed buttons open the same achievement screen.
		case R.id.btn_user_uncommit:
		case R.id.btn_user_commit:
			startActivity(new Intent(MainActivity.this, UserAchievementActivity.class));
			break;
		case R.id.btn_user_email:
			startActivity(new Intent(MainActivity.this, BindUserEmailActivity.class));
			break;
		case R.id.btn_setting_version: // 软件升级
			startCheckUpdate();
			break;
		case R.id.btn_setting_help: // 帮助建议
			intent = new Intent();
			intent.setClass(MainActivity.this, HelpActivity.class);
			startActivityForResult(intent, HELP_REQUEST_CODE);
			break;
		case R.id.btn_setting_about: // 关于
			intent = new Intent();
			intent.setClass(MainActivity.this, AboutActivity.class);
			startActivityForResult(intent, ABOUT_REQUEST_CODE);
			break;
		case R.id.btn_user_logout: // 退出
			intent = new Intent();
			// Needs a logged-in user; the id and session id come from accountManager.userInfo.
			intent.putExtra("userid", accountManager.userInfo.getUserId());
			intent.putExtra("sessionid", accountManager.userInfo.getSessionId());
			intent.putExtra("appkey", MapApplication.appKey);

			// The logout request is built from the current session before the menu is closed and
			// switched back to the login view.
			accountManager.logout(intent);
			slideMenu.closeMenu();
			/**
			 * 清空用户数据，下次进入用户中心需要登录
			 */
			slideMenu.showLoginView();// show user login view
			Toast.makeText(this, "退出成功", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only logs the new orientation with a millisecond timestamp; no layout work is done here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppUtils.log("ORIENTATION_LANDSCAPE " + System.currentTimeMillis());
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			AppUtils.log("ORIENTATION_PORTRAIT" + System.currentTimeMillis());
		} else if (newConfig.orientation == Configuration.ORIENTATION_SQUARE) {
			AppUtils.log("ORIENTATION_SQUARE " + System.currentTimeMillis());
		} else if (newConfig.orientation == Configuration.ORIENTATION_UNDEFINED) {
			AppUtils.log("ORIENTATION_UNDEFINED " + System.currentTimeMillis());
		}
	}

	/**
	 * 程序初始化创建
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Must come before setContentView, because Android rejects window features that are
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	

		setContentView(R.layout.activity_main);
		// 应用程序的主界面是滑动菜单容器，
		// 用户中心是菜单内容隐藏，显示登录，登录成功后显示用户信息
		slideMenu = (SlideViewGroup) findViewById(R.id.slide_menu);
		slideMenu.showLoginView();
		slideMenu.setTouchEnabled(false);
		// 使屏幕常亮
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Created here but acquired only in onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");

		bindUserButtons();

		// control panel
		try {
			// Title-bar wiring sits in its own try block, so a missing view is logged and the map
			// setup below still runs.
			RelativeLayout title = (RelativeLayout) findViewById(R.id.main_title);
			btnLeftTop = (Button) title.findViewById(R.id.btn_leftTop);
			btnRightTop = (Button) title.findViewById(R.id.btn_rightTop);
			btnRightTop.setVisibility(View.INVISIBLE);
			tvSearch = (TextView) title.findViewById(R.id.tv_search);
			btnLeftTop.setOnClickListener(titleClickListener);
			btnRightTop.setOnClickListener(titleClickListener);
			tvSearch.setOnClickListener(titleClickListener);
			title.setOnClickListener(titleClickListener);
			// Starts in state 0; onKeyDown unboxes this tag, so it has to be set before any back
			// press.
			btnRightTop.setTag(Integer.valueOf(0));
			btnSearchBounds = (Button) findViewById(R.id.btn_searchBounds);
			btnSearchBounds.setOnClickListener(titleClickListener);
			btnSearchBounds.setVisibility(View.GONE);
			// Keeps the search-bounds button drawn above its sibling views in the same parent.
			btnSearchBounds.bringToFront();
		} catch (Exception e) {
			Log.e("Main", e.getMessage());
		}
		// map view
		try {
			mapViewFrame = (FrameLayout) findViewById(R.id.frame_mapview);
			// The map, search panel and result list are built in code and added into empty frames
			// from the layout.
			mapView = new CustomMapView(this);
			mapView.setCustomMapViewCallback(new ToolbarVisibilityListener(this));
			
			mapViewFrame.addView(mapView);

			// searching frame
			searchLayout = (FrameLayout) findViewById(R.id.layout_search);
			searchView = new PoiSearchView(this);
			searchView.setSearchViewListener(this);
			searchLayout.addView(searchView);

			searchResultLayout = (FrameLayout) findViewById(R.id.layout_searchResult);
			searchResultView = new SearchResultListView(this);
			searchResultView.setSearchResultViewListener(this);
			searchResultLayout.addView(searchResultView);
		} catch (Exception e) {
			AppUtils.log(e.getMessage());
		}

		// Shows the non-cancelable settings prompt when location services are off.
		if (!AppUtils.isLocationEnabled(this))
			showLocationSettingsDialog(this);
		
		// Runs before the tab buttons are looked up, which is why showMainTabs checks btnMainNavi
		// for null.
		initFragments(getSupportFragmentManager());

		btnMainNavi = (Button) findViewById(R.id.btn_main_navi);
		btnMainShanghu = (Button) findViewById(R.id.btn_main_shanghu);
		btnMainCaiji = (Button) findViewById(R.id.btn_main_caiji);
		btnMainService = (Button) findViewById(R.id.btn_main_service);

		btnMainNavi.setOnClickListener(tabClickListener);
		btnMainShanghu.setOnClickListener(tabClickListener);
		btnMainCaiji.setOnClickListener(tabClickListener);
		btnMainService.setOnClickListener(tabClickListener);

		// Must be set before autoLogin, which calls accountManager.login.
		accountManager = AccountManager.getInstance(this);
		autoLogin();

		/**
		 * 注册应用，用以退出操作
		 */
		MapApplication.getInstance().registerActivity(MainActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back unwinds in this order: an open slide menu, then tab mode, then the search
			// panel, the result list, the POI layout and the search markers (tag 1), and finally
			// the exit confirmation.
			if(!slideMenu.isMenuClosed()){
				slideMenu.closeMenu();
				slideMenu.showLoginView();
			}else if (inTabMode) {
				showMainTabs();
			} else {
				if (searchLayout.getVisibility() == View.VISIBLE) {
					searchLayout.setVisibility(View.GONE);
				} else if (searchResultLayout.getVisibility() == View.VISIBLE) {
					searchResultLayout.setVisibility(View.GONE);
				}else if(mapView.getPOILayoutVisibility() == View.VISIBLE){
					mapView.setPOILayoutVisibility(View.GONE);
				} else if ((Integer) btnRightTop.getTag() == 1) {
					mapView.clearPois();
					updateRightButton(0);
				} else if (!exitPending) {
					exitPending = true;
					Toast.makeText(MainActivity.this, "再按一次退出寻宝",
							Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new ClearFlagRunnable(this),
							2500);
				} else {
					//数据保存
					NaviCache.saveAll();					
					mapView.destroy();
					MapApplication.getInstance().exitApp();
				}
			}
			// Returning true consumes the back key, so the default finish behaviour never runs for
			// it.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		mapView.pauseMap();
		wakeLock.release();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.resumeMap();
		wakeLock.acquire();
		super.onResume();
	}

	@Override
	protected void onStart() {
		// Rebinds the map if it was detached, before the activity becomes visible.
		if (!mapView.isMapAttached()) {
			mapView.rebindMap();

		}
		super.onStart();
	}

	@Override
	public void onResultsReceived(LocationInfo info, ResultMeta meta) {
	    // If a page of results came in while the list was open (isNearby), those results are drawn
	    // on the map now and the flag is cleared.
	    searchResultLayout.setVisibility(View.GONE);
	    if (SearchConfig.isNearby)
	    {
	      mapView.showPois(searchResultView.getData());
	      SearchConfig.isNearby = false;
	    }
	    // The action chosen in the list decides what happens next: NAVI plans a fastest-time route
	    // from mapView.startPoint to the chosen point, ANIMATE pans the map to it, and NEARBY and
	    // COLLECT only show a toast.
	    if (meta == ResultMeta.NAVI) {
	      mapView.startNavigation(false, mapView.startPoint, info.getPoint(),
	        SettingManager.NAVIPLANTYPE_FASTESTTIME);
	    } else if (meta == ResultMeta.NEARBY) {
	      Toast.makeText(getBaseContext(), "搜索周边任务点", Toast.LENGTH_SHORT).show();
	    } else if (meta == ResultMeta.COLLECT) {
	      Toast.makeText(getBaseContext(), "添加到常用列表", Toast.LENGTH_SHORT).show();
	    } else if (meta == ResultMeta.ANIMATE) {
	    	mapView.mapView.getController().animateTo(info.getPoint());
	    }
	}

	@Override
	public void onSearchResults(ArrayList results, String keyword, int searchType) {
		searchLayout.setVisibility(View.GONE);
	    // If the result list is open, the search came from a page change in the list, so map
	    // drawing is put off (isNearby) until the list closes; otherwise the results are drawn on
	    // the map right away.
	    if (searchResultLayout.getVisibility() == View.VISIBLE){
	      SearchConfig.isNearby = true;
	    }
	    else {
	      SearchConfig.isNearby = false;
	      mapView.showPois(results);
	    }
	    tvSearch.setText("搜索的 “" + keyword + "”");
	    // An empty result lowers pageIndex by one, so a request for page 3 that comes back empty
	    // leaves pageIndex at 2 and the list keeps its old rows.
	    if (results.size() > 0){
	      searchResultView.setResults(results);
	    }else{
	      SearchConfig.pageIndex-=1;
	    }
	    // Marks search markers as being on the map, so the next back press can clear them.
	    updateRightButton(1);
	}

	@Override
	public void onBackClicked() {
		searchLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCloseRequested() {
		searchResultLayout.setVisibility(View.GONE);
	    // Closing the list draws any results whose drawing was put off while the list was open.
	    if (SearchConfig.isNearby)
	    {
	      mapView.showPois(searchResultView.getData());
	      SearchConfig.isNearby = false;
	    }
	}

	@Override
	public void onPageChangeRequested() {
		  // isOnline picks a city-wide keyword search by cityCode; otherwise a nearby search runs
		  // around mapView.startPoint within SearchConfig.radius. Both use the current pageIndex.
		  if (SearchConfig.isOnline)
			  searchView.searchInCity(SearchConfig.keyword, SearchConfig.cityCode, SearchConfig.pageIndex);
		  else
			  searchView.searchNearby(SearchConfig.keyword, mapView.startPoint, SearchConfig.radius, SearchConfig.pageIndex);
	}
}
