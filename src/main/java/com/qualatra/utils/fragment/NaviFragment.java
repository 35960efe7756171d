/*
 * Route-planning panel where the user sets start and end points, a route preference and past
 * routes, and searches POIs for an endpoint. Button clicks go to one RoutePlanClickListener and
 * list taps go to item listeners; each holds this fragment and uses its package-private fields.
 * searchNearby issues a keyword query, and its results arrive later in onGetPOISearchResult. An
 * empty first result there is retried once as a city search. Saved routes live in the shared
 * NaviCache.history list, and historyNames mirrors their names for the history adapter.
 */
package com.qualatra.utils.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.adapter.DoubleTextAdapter;
import com.qualatra.adapter.SingleTextAdapter;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.Favorite;
import com.qualatra.common.NaviCache;
import com.qualatra.sdk.mapapi.search.core.POIInfo;
import com.qualatra.sdk.mapapi.search.core.POISearchOrderBy;
import com.qualatra.sdk.mapapi.search.core.POISearchSortType;
import com.qualatra.sdk.mapapi.search.poi.OnGetPOISearchResultListener;
import com.qualatra.sdk.mapapi.search.poi.POICitySearchOption;
import com.qualatra.sdk.mapapi.search.poi.POINearbySearchOption;
import com.qualatra.sdk.mapapi.search.poi.POISearchResult;
import com.qualatra.sdk.mapapi.search.poi.POISearcher;
import com.qualatra.sdk.naviapi.setting.SettingManager;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;
import com.qualatra.utils.CustomMapView;
import com.qualatra.utils.search.SearchConfig;

import java.util.ArrayList;

public class NaviFragment extends Fragment implements OnGetPOISearchResultListener {
	/**
	 * Built on the first refreshPoiList call and bound to poiResultList; later refreshes reuse it.
	 */
	private DoubleTextAdapter poiResultAdapter;

	private Button backButton;
	TextView startText;// 起点
	TextView endText;// 终点
	private Button switchRouteButton;
	private Button addRouteButton;
	private TextView infoText;
	private Button planButton;

	LinearLayout historyLayout;
	private ListView historyList;
	private Button clearHistoryButton;
	SingleTextAdapter historyListAdapter;
	/**
	 * Route names shown in the history list, appended alongside NaviCache.history by saveHistory
	 * so both keep the same order.
	 */
	ArrayList historyNames;

	FrameLayout searchContainer;
	EditText searchEdit;
	ImageView deleteButton;
	private Button leftTopButton, rightTopButton;
	int endpointIndex = 0;
	/**
	 * Current route preference; getPlanIndex maps it to a position from 0 to 3, and
	 * planTypeForIndex maps a position back.
	 */
	int planType = SettingManager.NAVIPLANTYPE_FASTESTTIME;
	View rootView;
	private ListView poiResultList;
	private View.OnClickListener clickListener = new RoutePlanClickListener(this);
	/**
	 * Null whenever no search is in progress; each path that dismisses the dialog also resets this
	 * to null.
	 */
	private ProgressDialog progressDialog = null;
	ArrayList poiResults;
	private POISearcher poiSearcher = null;
	GeoPoint myLocation;
	GeoPoint destination;
	/**
	 * Stays 0 until an empty result triggers the single city-wide retry; once it is 1, empty
	 * results only show a not-found toast.
	 */
	Integer searchRetryCount = 0;
	CustomMapView mapView = null;

	/**
	 * Maps a preference position to a plan constant and sets infoText to its label; for example, 1
	 * gives NAVIPLANTYPE_HIGHPRIORITY and 高速优先. Any other index returns the fastest-time constant
	 * and leaves the label unchanged.
	 */
	int planTypeForIndex(int index) {
		int planType = SettingManager.NAVIPLANTYPE_FASTESTTIME;
		if (index == 0) {
			planType = SettingManager.NAVIPLANTYPE_FASTESTTIME;
			infoText.setText("推荐路线");
		} else if (index == 1) {
			planType = SettingManager.NAVIPLANTYPE_HIGHPRIORITY;
			infoText.setText("高速优先");
		} else if (index == 2) {
			planType = SettingManager.NAVIPLANTYPE_SHORTESTDISTANCE;
			infoText.setText("距离最短");
		} else if (index == 3) {
			planType = SettingManager.NAVIPLANTYPE_STATEROADPRIORITY;
			infoText.setText("费用最省");
		}
		return planType;
	}

	/**
	 * Linear scan by exact name that returns the first match or -1; saveHistory uses -1 to avoid
	 * storing a route name twice.
	 */
	private int indexOfHistory(String history) {
		int index = -1;
		for (int i = 0; i < NaviCache.history.size(); i++) {
			if (((Favorite) NaviCache.history.get(i)).getName().equals(history)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Does nothing on an empty history, so the layout keeps its current visibility. The first call
	 * builds historyNames from NaviCache.history; later calls rely on saveHistory having already
	 * appended the new name.
	 */
	private void refreshHistoryList() {
		int size = NaviCache.history.size();
		if (size > 0) {
			historyLayout.setVisibility(View.VISIBLE);
			if (historyListAdapter == null) {
				historyNames = new ArrayList();
				for (int i = 0; i < size; i++) {
					historyNames.add(((Favorite) NaviCache.history.get(i)).getName());
				}
				historyListAdapter = new SingleTextAdapter(this.getActivity(), historyNames);
				historyList.setAdapter(historyListAdapter);
			} else {
				historyListAdapter.setItems(historyNames);
			}
			fitListHeight(historyList);
		}
	}

	/**
	 * Wires the separately inflated search view. The two title buttons and the clear icon share
	 * clickListener, the edit box reports editor actions and text changes, and taps on its result
	 * list go to SearchResultClickListener.
	 */
	private void bindSearchViews(View view) {
		RelativeLayout title = (RelativeLayout) view.findViewById(R.id.search_title);
		leftTopButton = (Button) title.findViewById(R.id.btn_leftTop);
		rightTopButton = (Button) title.findViewById(R.id.btn_rightTop);
		leftTopButton.setOnClickListener(clickListener);
		rightTopButton.setOnClickListener(clickListener);
		deleteButton = (ImageView) title.findViewById(R.id.imgeview_searchtext_delete);
		deleteButton.setOnClickListener(clickListener);
		searchEdit = (EditText) title.findViewById(R.id.edt_search);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		poiResultList = (ListView) view.findViewById(R.id.listView_history);
		poiResultList.setOnItemClickListener(new SearchResultClickListener(this));
	}

	/**
	 * Sets the list height to the sum of every row, each measured with unspecified size, plus the
	 * dividers between rows, so all rows fit at once; for example, three 40px rows with 1px
	 * dividers give 3*40 + 2*1 = 122.
	 */
	private void fitListHeight(ListView listView) {
		if (listView.getAdapter() != null) {
			int totalHeight = 0;
			for (int i = 0, len = listView.getAdapter().getCount(); i < len; i++) {
				View listItem = listView.getAdapter().getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight(); // 累计全部 item 的高度
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (listView.getAdapter().getCount() - 1);
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Records the current start and end pair once, keyed by the text "start - end". The stored
	 * string is "lat,lon;lat,lon", built from the getLatitudeE6 and getLongitudeE6 values of
	 * myLocation and destination, with 0,0 written for any side that reads 我的位置 (my location).
	 */
	final void saveHistory(GeoPoint start, GeoPoint end) {
		String routeName = startText.getText().toString() + " - " + endText.getText().toString();
		if (indexOfHistory(routeName) == -1) {
			String routeStr = null;
			if (startText.getText().toString().equals("我的位置")) {
				routeStr = "0,0";
			} else {
				routeStr = myLocation.getLatitudeE6() + "," + myLocation.getLongitudeE6();
			}
			if (endText.getText().toString().equals("我的位置")) {
				routeStr = routeStr + ";0,0";
			} else {
				routeStr = routeStr + ";" + destination.getLatitudeE6() + "," + destination.getLongitudeE6();
			}
			int size = NaviCache.history.size();
			// The id is one more than the current count, so the third saved route gets 3.
			Favorite fav = new Favorite(size + 1, routeName, routeStr);
			NaviCache.history.add(fav);
			if (historyNames == null) {
				historyNames = new ArrayList();
			}
			historyNames.add(routeName);
			refreshHistoryList();
		}
	}

	/**
	 * Inverse of planTypeForIndex that leaves the label alone; an unknown plan type maps to 0.
	 */
	final int getPlanIndex() {
		int index = 0;
		if (planType == SettingManager.NAVIPLANTYPE_FASTESTTIME) {
			index = 0;
		} else if (planType == SettingManager.NAVIPLANTYPE_HIGHPRIORITY) {
			index = 1;
		} else if (planType == SettingManager.NAVIPLANTYPE_SHORTESTDISTANCE) {
			index = 2;
		} else if (planType == SettingManager.NAVIPLANTYPE_STATEROADPRIORITY) {
			index = 3;
		}
		return index;
	}

	// 刷新poi列表
	private void refreshPoiList() {
		if (poiResultAdapter == null) {
			poiResultAdapter = new DoubleTextAdapter(this.getActivity(), poiResults);
			poiResultList.setAdapter(poiResultAdapter);
		} else {
			poiResultAdapter.setItems(poiResults);
		}
	}

	// 清空poi列表
	final void clearPoiResults() {
		// Does nothing before the first search result arrives, while poiResults is still null.
		if (poiResults != null) {
			poiResults.clear();
			refreshPoiList();
		}
	}

	/**
	 * An empty keyword does nothing, no network shows a toast, and a dialog that is already
	 * showing skips the request. The dialog closes here only when searchInCity reports the request
	 * was not sent; otherwise onGetPOISearchResult closes it. Asks for up to 100 results per page,
	 * sorted comprehensively in descending order.
	 */
	private void searchInCity(String keyword, String cityName, int pageNum) {
		if (!keyword.isEmpty()) {
			if (!AppUtils.isNetworkAvailable(this.getActivity())) {
				Toast.makeText(this.getActivity(), "当前网络不可用.", Toast.LENGTH_SHORT).show();
			} else {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(this.getActivity(), "", "正在查询...", true);
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(false);
					if (!poiSearcher.searchInCity((new POICitySearchOption()).keyword(keyword).city(cityName).pageCapacity(100).pageNum(pageNum)
							.sortType(POISearchSortType.COMPREHENSIVE).orderBy(POISearchOrderBy.DESC)))
                    {
                        if(progressDialog!=null&&progressDialog.isShowing()){
                            progressDialog.cancel();
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
				}
			}
		}
	}

	/**
	 * Resets the panel for a new plan: the start reads 我的位置 only when the map already has a
	 * location fix, and the end text and destination are cleared. Needs onCreateView to have run
	 * first, since it uses the views built there.
	 */
	public void showSearchPanel(CustomMapView mapView) {
		// 初始化第一个条目
		rootView.setVisibility(View.VISIBLE);
		this.mapView = mapView;
		myLocation = mapView.startPoint;
		if (mapView.startPoint != null) {
			startText.setText("我的位置");
		} else {
			startText.setText("");
		}
		endText.setText("");
		destination = null;
		searchContainer.setVisibility(View.GONE);
	}

	/**
	 * Unlike searchInCity, this always opens a fresh dialog, even if one is showing. It records
	 * the keyword and page in SearchConfig with isOnline false, then asks for up to 100 results
	 * within the radius, nearest first.
	 */
	public void searchNearby(String keyword, GeoPoint location, int distance, int pageNum) {
		if (!keyword.isEmpty()) {
			if (!AppUtils.isNetworkAvailable(this.getActivity())) {
				Toast.makeText(this.getActivity(), "当前网络不可用.", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(this.getActivity(), "", "正在查询...", true);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				SearchConfig.keyword = keyword;
				SearchConfig.pageIndex = pageNum;
				SearchConfig.isOnline = false;
				if (!poiSearcher.searchNearby((new POINearbySearchOption()).keyword(keyword).location(location).radius(distance).pageCapacity(100).pageNum(pageNum)
						.sortType(POISearchSortType.DISTANCE).orderBy(POISearchOrderBy.ASC))) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.cancel();
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// The view is built once and reused; when the fragment is shown again, the cached view is
		// detached from its old parent, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_navi, null);
			searchContainer = (FrameLayout) rootView.findViewById(R.id.frame_search);
			searchContainer.setVisibility(View.GONE);
			View searchView = inflater.inflate(R.layout.view_searchdestination, null);
			searchContainer.addView(searchView);
			bindSearchViews(searchView);
			backButton = (Button) rootView.findViewById(R.id.btn_back);
			startText = (TextView) rootView.findViewById(R.id.edt_start);
			endText = (TextView) rootView.findViewById(R.id.edt_end);
			switchRouteButton = (Button) rootView.findViewById(R.id.btn_switch_route);
			addRouteButton = (Button) rootView.findViewById(R.id.btn_add_route);
			clearHistoryButton = (Button) rootView.findViewById(R.id.btn_clear_history);
			planButton = (Button) rootView.findViewById(R.id.btn_pianhao);
			infoText = (TextView) rootView.findViewById(R.id.text_info);
			backButton.setOnClickListener(clickListener);
			startText.setOnClickListener(clickListener);
			endText.setOnClickListener(clickListener);
			switchRouteButton.setOnClickListener(clickListener);
			addRouteButton.setOnClickListener(clickListener);
			clearHistoryButton.setOnClickListener(clickListener);
			planButton.setOnClickListener(clickListener);
			historyList = (ListView) rootView.findViewById(R.id.listView_history);
			historyList.setOnItemClickListener(new RouteItemClickListener(this));
			fitListHeight(historyList);
			historyLayout = (LinearLayout) rootView.findViewById(R.id.layout_history);
			historyLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			// Results of both search methods arrive in onGetPOISearchResult through this listener.
			poiSearcher = POISearcher.newInstance();
			poiSearcher.setOnGetPOISearchResultListener(this);
			refreshHistoryList();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onGetPOISearchResult(POISearchResult poiRet) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}

		// The same list object is kept, so the adapter that already holds it sees the cleared
		// contents.
		if (poiResults == null) {
			poiResults = new ArrayList();
		} else {
			poiResults.clear();
		}

		// 更新搜索结果列表
		if (poiRet.pois == null || poiRet.pois.size() <= 0) {
			refreshPoiList();
			if (searchRetryCount == 0) {
				searchRetryCount = 1;
				// The retry searches the text now in searchEdit, with an empty city name, on page
				// 1.
				searchInCity(searchEdit.getText().toString(), "", 1);
			} else {
				Toast.makeText(this.getActivity(), "未找到相关项.", Toast.LENGTH_SHORT).show();
			}
		} else {
			for (int i = 0; i < poiRet.pois.size(); i++) {
				LocationInfo item = new LocationInfo();
				POIInfo elem = (POIInfo) poiRet.pois.get(i);
				item.setTitle(elem.name);
				item.setAddress(elem.address);
				// dgeo.value has the form POINT(x y), where x is the longitude. For example,
				// POINT(121.5 31.2) gives longitude 121.5 and latitude 31.2, stored as 437400000
				// and 112320000 after the 3.6E6 scaling.
				String coord = elem.dgeo.value.replace("POINT(", "").replace(")", "");
				String[] points = coord.split(" ");
				item.setPoint(new GeoPoint((int) (Double.valueOf(points[1]) * 3.6E6), (int) (Double.valueOf(points[0]) * 3.6E6)));
				poiResults.add(item);
			}
			refreshPoiList();
		}
	}

}
