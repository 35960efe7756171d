/*
 * Hosts a POI search screen. The keyboard action, the search button and the type picker all end in
 * searchNearby or searchInCity, which show a progress dialog, record the query in SearchConfig's
 * static fields and pass an option object to the POISearcher. The searcher reports back to
 * onGetPOISearchResult on this view, which closes the dialog, turns each POI into a LocationInfo
 * with its distance from location, and passes the page to the SearchViewListener. An empty page
 * triggers one city-wide retry, guarded by retried. location should be set through setGeoLocation
 * before searching, since it is both the search centre and the origin for distances.
 */
package com.qualatra.utils.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.model.LocationInfo;
import com.qualatra.sdk.mapapi.search.core.POIInfo;
import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;
import com.qualatra.sdk.mapapi.search.poi.OnGetPOISearchResultListener;
import com.qualatra.sdk.mapapi.search.poi.POICitySearchOption;
import com.qualatra.sdk.mapapi.search.poi.POINearbySearchOption;
import com.qualatra.sdk.mapapi.search.poi.POISearchResult;
import com.qualatra.sdk.mapapi.search.poi.POISearcher;
import com.qualatra.sdk.mapapi.utils.DistanceUtil;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

public class PoiSearchView extends FrameLayout implements OnGetPOISearchResultListener, SearchTypeListener {
    Context context = null;
    private POISearcher searcher = null;
    SearchViewListener searchViewListener;
    GeoPoint location;
    private Button leftButton;
    private Button rightButton;
    EditText searchInput;
    ImageView clearButton;
    private SearchMubiaoView searchTypeView;
    private LinearLayout searchTypeContainer;
    /**
     * 0 or 1; it becomes 1 once the empty-result city fallback has been issued, so a later empty
     * page only shows the toast.
     */
    int retried = 0;
    private View.OnClickListener clickListener = new SearchClickListener(this);
    private ProgressDialog progressDialog = null;
    Integer searchMode = 0; // 1 表示从搜索框发起的搜索
    public PoiSearchView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.activity_search, this);
        RelativeLayout title = (RelativeLayout) this.findViewById(R.id.search_title);
        leftButton = (Button) title.findViewById(R.id.btn_leftTop);
        rightButton = (Button) title.findViewById(R.id.btn_rightTop);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        searchInput = (EditText) title.findViewById(R.id.edt_search);
        searchInput.setOnEditorActionListener(new EditorActionHandler(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        clearButton = (ImageView) title.findViewById(R.id.imgeview_searchtext_delete);
        clearButton.setOnClickListener(clickListener);
        // The type view reports picks back to onTypeSelected because this view is registered as
        // its listener.
        searchTypeView = new SearchMubiaoView(context);
        searchTypeView.setSearchTypeListener(this);
        searchTypeContainer = (LinearLayout) this.findViewById(R.id.layout_searchtype);
        searchTypeContainer.addView(searchTypeView);
        // 初始化poi搜索模块，注册搜索事件监听
        searcher = POISearcher.newInstance();
        // Results for every search started by this view arrive at onGetPOISearchResult.
        searcher.setOnGetPOISearchResultListener(this);
    }

    @Override
    public void onTypeSelected(String selectType) {
    	searchMode = 0;
    	// Type picks search a 50000 radius instead of the box's 200000 and leave retried as it is,
    	// so they get the city fallback only if none has run since the last box search.
    	searchNearby(selectType, location, 50000, 1);
    }
    
    public void searchNearby(String key, GeoPoint centerPoint, int searchRadius, int searchPageNum) {
    	// An empty key does nothing: no dialog is shown and SearchConfig is not touched.
    	if (key.isEmpty()) {
    		return;
    	}
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络不可用.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog can be closed with back but not by touching outside; it is otherwise closed
        // by the result callback.
        progressDialog = ProgressDialog.show(context, "", "正在查询...", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // These statics carry the query to onGetPOISearchResult, which reports keyword and
        // pageIndex alongside the results.
        SearchConfig.keyword = key;
        SearchConfig.pageIndex = searchPageNum;
        SearchConfig.radius = searchRadius;
        SearchConfig.isOnline = false;
        // Asks for 10 results per page, nearest first; on a false return the dialog is closed here
        // rather than left for the result callback.
        if (!searcher.searchNearby(new POINearbySearchOption()
                .keyword(key)
                .location(centerPoint)
                .radius(searchRadius)
                .pageCapacity(10)
                .pageNum(searchPageNum)
                .sortType(POISearchSortType.DISTANCE)
                .orderBy(POISearchOrderBy.ASC))) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
    
    public void searchInCity(String key, String cityname, int searchPageNum) {
    	if (key.isEmpty()) {
    		return;
    	}
        if (!AppUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络不可用.", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = ProgressDialog.show(context, "", "正在查询...", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        SearchConfig.keyword = key;
        SearchConfig.pageIndex = searchPageNum;
        SearchConfig.isOnline = true;
        SearchConfig.cityCode = cityname;
        // A city search has no centre or radius and ranks comprehensively; SearchConfig.radius
        // keeps the value of the last nearby search.
        if (!searcher.searchInCity((new POICitySearchOption())
                .keyword(key)
                .city(cityname)
                .pageCapacity(10)
                .pageNum(searchPageNum)
                .sortType(POISearchSortType.COMPREHENSIVE)
                .orderBy(POISearchOrderBy.ASC))) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
            default:
                break;
        }
    }

	@Override
	public void onGetPOISearchResult(POISearchResult result) {
    	//退出进度条
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
        // With no listener the result is dropped entirely, and no retry is made.
        if (searchViewListener != null) {
        	ArrayList<LocationInfo> poiList = new ArrayList<LocationInfo>();
        	if (result.pois != null && result.pois.size() > 0) {
	        	for (int i = 0; i < result.pois.size(); i++) {
	        		LocationInfo item = new LocationInfo();
	        		POIInfo poi = (POIInfo) result.pois.get(i);
	        		item.setTitle(poi.name);
	        		item.setAddress(poi.address);
	        		// 解析 "POINT(经度 纬度)" 格式的坐标
	        		String dgeo = poi.dgeo.value;
	        		dgeo = dgeo.replace("POINT(", "");
	        		dgeo = dgeo.replace(")", "");
	        		String[] arr = dgeo.split(" ");
	        		// GeoPoint takes latitude first, in milliarcseconds (degrees × 3600 × 1000).
	        		// For example, "POINT(116.5 40.25)" gives latitude 144900000 and longitude
	        		// 419400000. A dgeo with no space between the numbers throws
	        		// ArrayIndexOutOfBoundsException.
	        		GeoPoint point = new GeoPoint((int) (Double.valueOf(arr[1]) * 3600 * 1000), 
	        									  (int) (Double.valueOf(arr[0]) * 3600 * 1000));
	        		item.setPoint(point);
	        		item.setDistance(DistanceUtil.getDistance(location, point));
	        		poiList.add(item);
	        	}
	        	// keyword and pageIndex describe the most recently issued search, which after a
	        	// retry is the city search.
	        	searchViewListener.onSearchResults(poiList, SearchConfig.keyword, SearchConfig.pageIndex);
	        } 
        	else {
	        	// On the first empty page, the search is retried once as a city search with an
	        	// empty city name and the current box text, not SearchConfig.keyword; empty box
	        	// text makes searchInCity return at once.
	        	if (retried == 0) {
	        		retried = 1;
	        		searchInCity(searchInput.getText().toString(), "", 1);
	        	}
        		// The toast shows on every empty page, including the one that just started the
        		// retry.
        		Toast.makeText(context, "未找到相关项.", Toast.LENGTH_SHORT).show();
	        }
        }
	}

	/**
	 * Besides setting the centre and distance origin, each call made while searchMode is 1 adds
	 * the last searched keyword to the type view's history.
	 */
	public void setGeoLocation(GeoPoint loc) {
		location = loc;
		if (searchMode == 1) {
        	searchTypeView.addHistory(SearchConfig.keyword);
        }
	}
	
	public void setSearchViewListener(SearchViewListener listener) {
	    searchViewListener = listener;
	}
}
