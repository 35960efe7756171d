/*
 * Sets up process-wide state when the app starts: it initializes the search SDK and map engine,
 * stores itself as the static instance, starts stats reporting, creates the app directories and
 * requests the POI kind names. It keeps a list of registered activities so that exitApp can finish
 * them all and end the process. Statics hold the current map view, the app key and the POI names
 * that other classes read.
 */
package com.qualatra.mapui;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.qualatra.cac.core.ApiResponse;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.common.StatsReporter;
import com.qualatra.sdk.mapapi.NIMapManager;
import com.qualatra.sdk.mapapi.map.MapView;
import com.qualatra.sdk.mapapi.search.SearchSDKInitializer;
import com.qualatra.sdk.mapapi.search.core.POIPKind;
import com.qualatra.sdk.mapapi.search.core.POISKind;
import com.qualatra.sdk.mapapi.search.poikind.OnGetPOIKindSearchResultListener;
import com.qualatra.sdk.mapapi.search.poikind.POIKindSearchResult;
import com.qualatra.sdk.mapapi.search.poikind.POIKindSearcher;
import com.qualatra.utils.BaseMapView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MapApplication extends Application implements OnGetPOIKindSearchResultListener{
	private static MapApplication instance;
	/**
	 * Set and read through the static accessors, so any class can reach the map view registered
	 * last.
	 */
	private static BaseMapView currentMapView;
	private ApiResponse coreConfig;
	public static String appKey = "YOUR_APP_KEY";	
    private POIKindSearcher poiKindSearcher;
    /**
     * Replaced with a new list on every POI kind result, so code that keeps the old reference does
     * not see later updates.
     */
    public static ArrayList poiNames = new ArrayList();
    private MapView mapView = null;
    private FrameLayout mapFrame  = null;    
	private NIMapManager mapManager = null;//NI地图管理器
	/**
	 * Created at the end of onCreate; Android runs Application.onCreate before any activity is
	 * created, so registerActivity always finds the list ready.
	 */
	private List activities;
	
	public static MapApplication getInstance() {
		return instance;
	}

	public static void setInstance(MapApplication instance) {
		MapApplication.instance = instance;
	}

	public static void setCurrentMapView(BaseMapView mapView) {
		MapApplication.currentMapView = mapView;
	}
	

	/**
	 * mkdirs also creates any missing parent directories; its boolean result is not checked.
	 */
	private void ensureDirectory(String name){
		File dir = new File(name);
		if (!dir.exists()){
			dir.mkdirs();
		}		
	}

	public  static BaseMapView getCurrentMapView() {
		return MapApplication.currentMapView;
	}

	private void createAppDirectories(){
		/**
		 * 创建应用所使用目录
		 */
		ensureDirectory(AppUtils.appDirectory);
		ensureDirectory(AppUtils.cacheDirectory);
		ensureDirectory(AppUtils.dataDirectory);
		ensureDirectory(AppUtils.tempDirectory);
		ensureDirectory(AppUtils.logDirectory);
		ensureDirectory(AppUtils.mapDirectory);
		ensureDirectory(AppUtils.downloadDirectory);
	}
	
	/**
	 * 使用List存储所有活动的Activity，以提供退出使用。
	 * @param activity  当前处于前端的Activity
	 */
	public void registerActivity(Activity activity){
		// Entries are matched by class name, so a second instance of an activity class already in
		// the list is not added, and exitApp finishes only the first registered instance.
		boolean contains = false;
		for (int i = 0; i < activities.size(); i++) {
			Activity item = (Activity) activities.get(i);
			if(item.getClass().toString().equals(activity.getClass().toString())){
				contains = true;
				break;
			}
		}
		if(!contains)activities.add(activity);
	}
	
	public ApiResponse getCoreConfig() {
		return coreConfig;
	}

	public void setCoreConfig(ApiResponse config) {
		coreConfig = config;
	}

	/**
	 * 关闭所有的Activity，实现退出程序功能.
	 */	
	public void exitApp(){		
		// Finishes the activities in the order they were registered, empties the list, then ends
		// the process; nothing runs after System.exit.
		for (int i = 0; i < activities.size(); i++) {
			Activity activity=(Activity) activities.get(i);			
			activity.finish();
		}
		activities.clear();
		System.exit(0);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		/**
		 * 初始化在线搜索
		 */
		SearchSDKInitializer.initialize(this);
		
		/**
		 * 初始化地图引擎
		 */	
		mapManager = new NIMapManager(this);
		mapManager.init();//新的NI地图管理器初始化

		// getInstance returns null until this point, after the search SDK and map manager have
		// been set up.
		setInstance(this);

		/**
		 * 初始化应用参数
		 */
		StatsReporter.getInstance().start(this);
		createAppDirectories();
		
		/**
		 * 在线搜索初始化
		 */
		poiKindSearcher = POIKindSearcher.newInstance();
		poiKindSearcher.setOnGetPOIKindSearchResultListener(this);
        poiKindSearcher.search();
        
        /**
         * 创建容纳Activity的列表，用以结束程序使用
         */
        this.activities = new LinkedList();
	}

	@Override
	public void onGetPOIKindSearchResult(POIKindSearchResult result) {
		poiNames = new ArrayList();
		// Status 0 means success: the pkind names of every skind are flattened in order, so two
		// skinds with 3 and 2 pkinds give 5 names.
		if(result.status==0){
			if(result.skinds.size()>0){
				
				for (int i = 0; i < result.skinds.size(); i++) {
					POISKind kind = (POISKind) result.skinds.get(i);
					for (int j = 0; j < kind.pkinds.size(); j++) {
						poiNames.add(((POIPKind) kind.pkinds.get(j)).name);
					}
				}
			}
		}else{
			// Any other status sends the search again straight away, and poiNames stays empty
			// until a successful result comes back.
			poiKindSearcher.search();
			AppUtils.log("POIKindSearchResult--"+result.status);
		}
	}
}
