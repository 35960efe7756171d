/*
 * Navigation screen: it embeds the shared map, drives a NaviManager through route planning and
 * guidance, copies each guidance update into the title and bottom views and speaks prompts through
 * TtsPlayerManager. The host sets the endpoints and optional via points, then calls
 * calculateRoute. On a successful plan, the plan callback either launches the navigator at once or
 * starts a location client whose fixes NavLocationListener forwards. Speech and the navigator stay
 * in step through the voice-busy flag: it is set when playback starts and cleared on the player's
 * end event. release stops the location client, speech and navigator, and detaches the map.
 */
package com.qualatra.utils.nav;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.common.NaviCache;
import com.qualatra.sdk.location.NavinfoLocationClient;
import com.qualatra.sdk.location.NavinfoLocationClientOption;
import com.qualatra.sdk.location.NavinfoLocationClientOption.LocationMode;
import com.qualatra.sdk.mapapi.map.MKMapViewListener;
import com.qualatra.sdk.mapapi.map.MapPoi;
import com.qualatra.sdk.mapapi.map.MapView;
import com.qualatra.sdk.naviapi.NaviInfo;
import com.qualatra.sdk.naviapi.NaviManager;
import com.qualatra.sdk.naviapi.NavigationListener;
import com.qualatra.sdk.naviapi.RoutePlanListener;
import com.qualatra.sdk.naviapi.routeplan.MKRoute;
import com.qualatra.sdk.naviapi.routeplan.RoutePlanData;
import com.qualatra.sdk.naviapi.setting.SettingManager;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.BaseMapView;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer.PlayerEvent;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import java.util.ArrayList;

public class NINavMapView extends FrameLayout
		implements 
		MKMapViewListener, 
		NavigationListener, 
		RoutePlanListener,
		TTSPlayerListener {
	//地图
	MapView map = null;
	//导航
	NaviManager naviManager = null;
	//语音播放
	private TtsPlayerManager ttsHelper = null;
	/**
	 * Flipped by the voice button in MapViewClickListener; both places that speak check it before
	 * calling play.
	 */
	boolean ttsEnabled = true;

	private GeoPoint startPoint = null;
	private GeoPoint endPoint = null;
	private ArrayList viaPoints = null;
	/**
	 * Set from calculateRoute's argument; true makes a successful plan launch the navigator
	 * directly instead of starting the location client.
	 */
	private boolean launchDirectly = true;
	// 导航主方向
	boolean northUp = false; 

	/**
	 * Sent to SettingManager at construction and again in each calculateRoute; setNaviRouteMode
	 * overwrites it.
	 */
	private int planType = SettingManager.NAVIPLANTYPE_FASTESTTIME;

	private ProgressDialog progressDialog = null;
	private RelativeLayout titleLayout;
	private FrameLayout mapContainer;
	private LinearLayout bottomLayout;

	private NavinfoLocationClientOption locationOption = null;
	private NavinfoLocationClient locationClient = null;
	private Context context;
	private View.OnClickListener clickListener = new MapViewClickListener(this);

	private ImageButton directionButton;
	private TextView onceDistanceView;
	private TextView routeNameView;
	private TextView nextRouteNameView;
	private Button cancelButton;
	
	private TextView timeView;
	private TextView distanceView;
	private Button settingButton;

	Button trafficButton;
	Button ttsButton;
	Button styleButton;

	/**
	 * Shared with NavLocationListener: while true, network fixes are ignored; the first
	 * non-network fix launches the navigator and sets it to false.
	 */
	boolean firstLocation = true;

	//导航回调
	NavListener listener;
	
	/**
	 * Only the constructor taking a BaseMapView inflates the layout and creates the navigator;
	 * this one and the next just call the superclass, so the view and navigator fields stay null.
	 */
	public NINavMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NINavMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 构造函数
	 */
	public NINavMapView(Context context, BaseMapView mapView) {
		super(context);
		// Kept for creating the location client once a plan succeeds.
		this.context = context;

		LayoutInflater.from(context).inflate(R.layout.nav_mapview, this);

		titleLayout = (RelativeLayout)this.findViewById(R.id.nav_title);
		map = mapView.mapView;
		mapContainer = (FrameLayout)this.findViewById(R.id.frame_map);

		// The shared BaseMapView is placed inside this layout's frame; release removes it again
		// with removeAllViews.
		mapContainer.addView(mapView);
		
		bottomLayout = (LinearLayout)this.findViewById(R.id.nav_bottom);

		// initViews needs titleLayout, bottomLayout and map assigned first.
		initViews();
	}

	/**
	 * Init views.
	 */
	private void initViews() {
		initTitleViews();
		initBottomViews();
		
		// These three buttons, plus cancel and settings, share one MapViewClickListener that
		// switches on the view id.
		trafficButton = (Button)this.findViewById(R.id.btn_setTraffic);
		ttsButton = (Button)this.findViewById(R.id.btn_ttsplayer);
		styleButton = (Button)this.findViewById(R.id.btn_navStyle);

		trafficButton.setOnClickListener(clickListener);
		ttsButton.setOnClickListener(clickListener);
		styleButton.setOnClickListener(clickListener);

		// 注册监听
		map.regMapViewListener(this);
		Context mainContext = this.getContext();
		// The navigator draws on the same MapView and reports back through the two listeners
		// registered here.
		naviManager = new NaviManager(map, mainContext);
		naviManager.regNavigationListener(this);
		naviManager.regRoutePlanListener(this);

		// 路线绘制属性
		naviManager.setDrawRouteProperty(53, 123, 232, 20);

		// 路径规划参数
		SettingManager sm = SettingManager.getInstance();
		// calculateRoute sets these planning parameters again, so a planType changed after
		// construction still takes effect.
		sm.setRoutePlanParam(planType, false, 
				SettingManager.NAVIPLANMODE_DRIVE);
		naviManager.setNaviSetPlanParamemter(sm);
		naviManager.isInBackground(true);
		
		//TTS语音播放
		ttsHelper = new TtsPlayerManager(mainContext, this);
	}

	/**
	 * Init title views.
	 */
	private void initTitleViews() {
		directionButton = (ImageButton)
				titleLayout.findViewById(R.id.ibtn_navdirect);
		onceDistanceView = (TextView)
				titleLayout.findViewById(R.id.tv_onceDistance);
		routeNameView = (TextView)
				titleLayout.findViewById(R.id.tv_routeName);
		nextRouteNameView = (TextView)
				titleLayout.findViewById(R.id.tv_nextRouteName);
		// Placeholder texts stay until the first guidance update overwrites the route names.
		routeNameView.setText("GPS定位中");
		nextRouteNameView.setText("请行驶至开阔地带");
	}

	/**
	 * Init bottom views.
	 */
	private void initBottomViews() {
		cancelButton = (Button)bottomLayout.findViewById(R.id.btn_cancel);
		timeView = (TextView)bottomLayout.findViewById(R.id.tv_nav_time);
		distanceView = (TextView)
				bottomLayout.findViewById(R.id.tv_nav_distance);
		settingButton = (Button)
				bottomLayout.findViewById(R.id.btn_navsetting);
		
		cancelButton.setOnClickListener(clickListener);
		settingButton.setOnClickListener(clickListener);
	}

	/**
	 * Show exit dialog.
	 */
	final void showExitDialog() {
		new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("确定退出导航?")
		//添加Button点击事件 
		.setPositiveButton("确定", new MapExitConfirmListener(this))
		.setNegativeButton("取消", new MapExitCancelListener(this)).show();
	}

	/**
	 * Get navigation icon resource ID.
	 */
	public int getNaviIconResId(int which) {
		// For which = 3 this builds "<package>:drawable/navigation3"; getIdentifier returns 0 when
		// no such drawable exists.
		String resString = getContext().getPackageName() + ":drawable/"
				+ "navigation" + which;
		return getResources().getIdentifier(resString, null, null);
	}

	/**
	 * Release NavMapView.
	 */
	public void release() {
		// ttsHelper marks a live view: it is set only by the BaseMapView constructor and cleared
		// below, so views from the other constructors also return here.
		if(ttsHelper == null) return;
		if(locationClient != null) {
			locationClient.stop();
			locationClient = null;
		}
		
		viaPoints = null;	
		startPoint = null;
		endPoint = null;
		
		// ttsHelper is null afterwards, so a second release does nothing.
		ttsHelper.stop();
		ttsHelper.release();
		ttsHelper = null;
		
		naviManager.quitNavigator();
		naviManager.destroy();
		
		map.regMapViewListener(null);

		mapContainer.removeAllViews();
	}

	/**
	 * Calculate navigation route.
	 * @param isSimulation
	 */
	public void calculateRoute(boolean isSimulation) {
		// Without both endpoints nothing happens, not even the progress dialog.
		if(startPoint == null || endPoint == null) return;
		
		launchDirectly = isSimulation;
		SettingManager sm = SettingManager.getInstance();
		sm.setRoutePlanParam(planType, false, 
				SettingManager.NAVIPLANMODE_DRIVE);
		naviManager.setNaviSetPlanParamemter(sm);
		
		MKRoute route = new MKRoute();
		// Via points are passed only when the list has entries; an empty list is treated like no
		// list.
		if(viaPoints != null && viaPoints.size() > 0) {
			route.customizeRoute(startPoint, endPoint, viaPoints);
		}
		else {
			route.customizeRoute(startPoint, endPoint, null);
		}
		
		// The dialog stays up until the success branch of onRoutePlanListener closes it; being
		// cancelable, it can also be dismissed with the back key.
		progressDialog = ProgressDialog.show(getContext(), "", "路径规划中...", true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// The planning result comes back through onRoutePlanListener, registered in initViews.
		naviManager.showRoute(route);
	}
	
	@Override
	public void onClickMapPoi(MapPoi mapPoi) {
	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
	}

	@Override
	public void onMapAnimationCancel() {
	}

	@Override
	public void onMapAnimationFinish() {
	}

	@Override
	public void onMapCompass() {
	}

	@Override
	public void onMapLoadFinish() {
	}

	@Override
	public void onMapMoveFinish() {
	}

	@Override
	public void onMapMoveStart() {
	}

	@Override
	public void onNavigationListener(int what, NaviInfo naviInfo, int type) {
		if(naviInfo != null) {
			// A negative cueIcon keeps the previous direction icon; cueIcon 3 selects drawable
			// navigation3.
			if (naviInfo.cueIcon >= 0) {
				int iconRes = getNaviIconResId(naviInfo.cueIcon);
				directionButton.setBackgroundResource(iconRes);
			}
			
			String onceDistance = NaviCache.formatDistance(naviInfo.onceDistance);
			onceDistanceView.setText(onceDistance);
			
			String remainTime = NaviCache.formatDuration(naviInfo.surplusTime);
			
			timeView.setText(remainTime);
			// An empty formatted duration is replaced by a zero-seconds label.
			if (remainTime.isEmpty()) {
				timeView.setText("0秒");
			}
			
			String routeString = naviInfo.routeName;
			routeNameView.setText(routeString);
			routeString = "下一道路：" + naviInfo.nextRouteName;
			nextRouteNameView.setText(routeString);
			
			String remainDistance = NaviCache.formatDistance(naviInfo.surplusDistance);
			distanceView.setText(remainDistance);

			//TTS语音播报导航
			if(naviInfo.voiceString != null && ttsHelper != null) {
				// After release ttsHelper is null and prompts are dropped; when speech starts, the
				// navigator's voice player is marked busy until onPlayerEventStateChange sees
				// playback end.
				if(ttsEnabled) {
					ttsHelper.play(naviInfo.voiceString);
					//播报是否完成由回调 onPlayerEventStateChange控制
					naviManager.setNavigatorVoicePlayerBusy(true);
				}
			}
			
			//调用用户的接口返回GPS当前点
			if(naviInfo.geoPt != null && listener != null) {
				listener.onGeoPoint(naviInfo.geoPt);
			}
		}
		
		// Event code 6 opens the same exit dialog as the cancel button, even when naviInfo is
		// null.
		switch (what) {
		case 6:
			// 退出导航
			showExitDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPlayerEventPlayerError(PlayerEvent playerEvent, int errorCode) {
	}

	@Override
	public void onPlayerEventProgressChange(PlayerEvent playerEvent, int pos,
			int all) {
	}

	@Override
	public void onPlayerEventStateChange(PlayerEvent playerEvent) {
		// Listener ttsplayer state
		if(ttsHelper != null) {
			// Busy is cleared only for an end event while TtsPlayerManager still reports playing,
			// matching the busy flag set when play started.
			if(playerEvent.equals(PlayerEvent.PLAYER_EVENT_END) 
					&& ttsHelper.getState() == TtsPlayerManager.STATE_PLAYING) {
				naviManager.setNavigatorVoicePlayerBusy(false);
			}
		}
	}

	@Override
	public void onRoutePlanListener(int what, RoutePlanData planData, int type) {
		switch (what) {
		// Codes 0, 1 and 7 are ignored; any code other than these and 2 shows a status toast and
		// leaves the progress dialog open.
		case 0:
		case 1:
		case 7:
			break;
		// 计算成功
		case 2: {
			// 计算路径结束，关闭dialog
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			// The same formatted distance fills the bottom view and the spoken summary.
			String overString = NaviCache.formatDistance(planData.commonDistance);
			distanceView.setText(overString);
			String totalString = "全程大约" + overString;
			
			String remainTime = NaviCache.formatDuration(planData.commonTime);
			timeView.setText(remainTime);
			String durationString = "预计需要" + remainTime;
			
			//路径规划成功后播报剩余路程、预计到达时间
			if(ttsEnabled) {
				ttsHelper.play("路线规划成功..." + totalString + durationString);
				naviManager.setNavigatorVoicePlayerBusy(true);
			}

			if(launchDirectly) {
				// The simulation path launches with true; NavLocationListener launches with false
				// when real fixes arrive.
				naviManager.launchNavigator(true);
			}
			else {		
				// The option and client are created once and reused if planning succeeds again;
				// each success attaches a fresh NavLocationListener and starts the client.
				if(locationOption == null) {
					locationOption = new NavinfoLocationClientOption();
				}
				locationOption.setLocMode(
						LocationMode.Hight_Accuracy);
				locationOption.setCoordinateType(1);
				locationOption.setRequestLevel(0);
				locationOption.setMillis(1000L);
				
				if(locationClient == null) {
					locationClient = new NavinfoLocationClient(context);
				}
				locationClient.setLocOption(locationOption);
				locationClient.setNiLocationListener(new NavLocationListener(this));
				locationClient.start();
			}
			break;
		}
		default: {
			Toast.makeText(getContext(), "状态：其他状态", Toast.LENGTH_SHORT).show();
			break;
		}
		}
	}

	/**
	 * Receives exit requests from MapExitConfirmListener and the position from each guidance
	 * update; null turns both off.
	 */
	public void setAMapNaviViewListener(NavListener listener) {
		this.listener = listener;
	}

	public void setEndPoint(GeoPoint endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * Replaces the default fastest-time plan type; it is applied on the next calculateRoute.
	 */
	public void setNaviRouteMode(int routeMode) {
		this.planType = routeMode;
	}

	/**
	 * Read only by calculateRoute; release clears it along with the endpoints.
	 */
	public void setPointViaList(ArrayList pointList) {
		this.viaPoints = pointList;
	}

	public void setStartPoint(GeoPoint startPoint) {
		this.startPoint = startPoint;
	}
}
