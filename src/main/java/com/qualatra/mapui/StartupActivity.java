/*
 * Launch screen: on create it checks the SD card, the network and the mock-location setting, and
 * closes if any check fails. Otherwise it shows a splash and, a second later, asks
 * AppUpdateManager for a newer version. The no-network path and the update-failure listener
 * continue through checkVersionAndGo. That method compares the stored "version" preference with
 * the app's version code and either shows the guide pages or goes straight to MainActivity. The
 * guide is a ViewPager with one image and one indicator per entry of guideImages, kept in step by
 * updateIndicator.
 */
package com.qualatra.mapui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.adapter.ViewPagerAdapter;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.common.AppUpdateManager;
import com.qualatra.common.UpdateCallback;
import com.qualatra.treasuremap.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 应用启动前确认网络及SDcard可用。
 */
public class StartupActivity extends Activity implements ViewPager.OnPageChangeListener,
	View.OnClickListener {

	SharedPreferences preferences;
	ViewPager guidePager;
	/**
	 * Its length fixes the number of guide pages and indicators, and its last index is the page on
	 * which GuideTouchListener looks for the enter tap.
	 */
	static final int[] guideImages = { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4 };
	private ViewPagerAdapter guideAdapter;
	private ArrayList guideViews;
	private ImageView[] pageIndicators;
	private Button runButton;
	/**
	 * Index of the page whose indicator is disabled.
	 */
	int currentPage;

	AppUpdateManager updateManager;
	ProgressDialog downloadDialog;
	UpdateCallback updateListener = new StartupUpdateCallback(this);
	/**
	 * Guard so that MainActivity is started at most once.
	 */
	private boolean jumpedToMain = false;

	/**
	 * 加载引导页图片。
	 */
	public static Bitmap decodeRawBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed even when decoding throws.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 检查必要条件：SDcard, 网络, 模拟位置
	 */
	private boolean checkPrerequisites() {
		boolean ready = true;
		// All three checks run, so each failing condition shows its own toast.
		if (!AppUtils.isSdCardAvailable()) {
			ready = false;
			Toast.makeText(this,
					getResources().getString(R.string.sdcarddisable),
					Toast.LENGTH_LONG).show();
		}

		if(!AppUtils.isNetworkAvailable(this)){ 
			ready = false;
			Toast.makeText(this,
					getResources().getString(R.string.networkdisable),
					Toast.LENGTH_LONG).show();
		}
		
		// 判断是否打开了允许模拟位置选项
		if(AppUtils.isSimulateLocationEnabled(this)){
			ready = false;
			Toast.makeText(this,"请关闭【允许模拟位置】选项，否则无法使用该软件！",
			Toast.LENGTH_LONG).show();
		}
		return ready;
	}

	private void exitActivity() {
		StartupActivity.super.finish();
	}

	private void showGuidePage(final int pageIndex) {
		if (pageIndex >= 0 && pageIndex < guideImages.length) {
			guidePager.setCurrentItem(pageIndex);
		}
	}

	private void startSplash() {
		showSplash();
	}

	private void updateIndicator(final int curPage) {
		if (curPage < 0 || curPage > guideImages.length - 1
				|| currentPage == curPage) {
			return;
		}

		// Disables the new page's indicator and enables the old one again; the early return on an
		// equal page keeps a repeated call from re-enabling the indicator it just disabled.
		pageIndicators[curPage].setEnabled(false);
		pageIndicators[currentPage].setEnabled(true);
		currentPage = curPage;
	}
	
	final void checkUpdate(){
		// Without network the update check is skipped and startup goes straight to
		// checkVersionAndGo.
		if(AppUtils.isNetworkAvailable(this)){
			updateManager = new AppUpdateManager(this,updateListener);
			updateManager.checkVersion();
		}else{
			Toast.makeText(this,getResources().getString(R.string.networkdisable),Toast.LENGTH_LONG).show();
			checkVersionAndGo();
		}
	}
	
	private void showSplash() {
		setContentView(R.layout.app_splash);
		final TextView textViewVersion = (TextView) findViewById(R.id.textViewVersion); 
		textViewVersion.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		// The handler uses the main thread's looper, so checkUpdate runs there after 1000 ms.
		handler.postDelayed(new DelayedUpdateRunnable(this), 1000);
	}

	/**
	 * 比较更新前后的版本，如果新版本则显示引导页，否则跳转至地图
	 */
	final void checkVersionAndGo(){
        try {
            int currentVersionCode = AppUtils.getVersionCode(this);
            // A missing value reads as 0, so a first launch shows the guide. For example, stored 3
            // with current 4 also shows it, while 4 with 4 goes to the main screen.
            int recordVersion = preferences.getInt("version", 0);
            if (recordVersion < currentVersionCode) {
                setContentView(R.layout.activity_guide);
                initGuideViews();
                populateGuidePages();
            } else {
            	enterMain();
            }
        } catch (Exception e) {
            // On any exception only a log entry is written.
            AppUtils.logError("startRun()" + e.getMessage());
        }
	}

	final void enterMain() {
		try {
			// Both the no-guide path and the guide's tap can reach here; the flag keeps a second
			// call from starting another MainActivity.
			if (jumpedToMain){
				AppUtils.logError("已经跳转至主界面");
			}else{
	            jumpedToMain = true;
				Intent mainIntent = new Intent();
				mainIntent.setClass(StartupActivity.this, MainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
				MapApplication.getInstance().registerActivity(this);
			}
			
		} catch (Exception e) {
		}
	}

	private void initGuideViews() {
		guideViews = new ArrayList();
		guidePager = (ViewPager) findViewById(R.id.vp_guide_content);
		// The adapter wraps guideViews itself, so the pages that populateGuidePages adds later
		// appear once the adapter is set; this method must run first.
		guideAdapter = new ViewPagerAdapter(guideViews);
		runButton = (Button) findViewById(R.id.btn_running);
		runButton.setVisibility(View.INVISIBLE);
	}

	private void populateGuidePages() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int pageWidth = displayMetrics.widthPixels;
		int pageHeight = displayMetrics.heightPixels;
		for (int i = 0; i < guideImages.length; i++) {
			ImageView ivPage = new ImageView(this);
			ivPage.setLayoutParams(lp);
			ivPage.setMaxWidth(pageWidth);
			ivPage.setMaxHeight(pageHeight);
			try {
				Resources resources = getResources();
				// 设置背景图
				Bitmap bmp = decodeRawBitmap(this, guideImages[i]);
				ivPage.setBackgroundDrawable(new BitmapDrawable(resources, bmp));
			} catch (OutOfMemoryError e) {
				Log.e("TAG", e.getMessage());
			}

			guideViews.add(ivPage);
		}
		guidePager.setAdapter(guideAdapter);
		guidePager.setOnPageChangeListener(this);
		guidePager.setOnTouchListener(new GuideTouchListener(this));
		initIndicators();
	}

	private void initIndicators() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		pageIndicators = new ImageView[guideImages.length];
		for (int i = 0; i < guideImages.length; i++) {
			// Takes the first children of relativeLayout1 as the indicators, in page order;
			// onClick reads the tag i back.
			pageIndicators[i] = (ImageView) relativeLayout.getChildAt(i);
			pageIndicators[i].setEnabled(true);
			pageIndicators[i].setOnClickListener(this);
			pageIndicators[i].setTag(i);
		}
		currentPage = 0;
		pageIndicators[currentPage].setEnabled(false);
	}

	@Override
	public void onPageSelected(int position) {
		updateIndicator(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// Whichever of this updateIndicator call and onPageSelected runs second finds currentPage
		// already equal and returns.
		int pos = (Integer) (v.getTag());
		showGuidePage(pos);
		updateIndicator(pos);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content view is set; showSplash sets the content view later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (checkPrerequisites()) {
			// Preferences are opened only when the checks pass, and the later steps read them.
			preferences = getSharedPreferences("navinfocac", Context.MODE_PRIVATE);
			startSplash();
		} else {
			exitActivity();
		}
	}
}
