/*
 * Shows the search-target screen: seven preset type labels, a history list backed by
 * NaviCache.destinations, and a more-types list backed by MapApplication.poiNames. Each pick
 * reaches searchTypeListener as a type string, whether it is label text, a history name or a
 * more-list entry. The more toggle hides history and shows the type list, fetching types through
 * POIKindSearcher first when poiNames is empty; the result callback then fills poiNames and builds
 * the list. Both lists are sized to their full content height.
 */
package com.qualatra.utils.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.adapter.SingleTextAdapter;
import com.qualatra.mapui.MapApplication;
import com.qualatra.cac.core.AppUtils;
import com.qualatra.common.Favorite;
import com.qualatra.common.NaviCache;
import com.qualatra.sdk.mapapi.search.core.POIPKind;
import com.qualatra.sdk.mapapi.search.core.POISKind;
import com.qualatra.sdk.mapapi.search.poikind.OnGetPOIKindSearchResultListener;
import com.qualatra.sdk.mapapi.search.poikind.POIKindSearchResult;
import com.qualatra.sdk.mapapi.search.poikind.POIKindSearcher;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

/**
 * 搜索目标页面：预设搜索类型、历史记录
 */
public class SearchMubiaoView extends FrameLayout implements View.OnClickListener, OnGetPOIKindSearchResultListener {

	/**
	 * Package-visible so the history and more-list item listeners can forward picks through it.
	 */
	SearchTypeListener searchTypeListener;

	private ListView historyListView, moreListView;
	private TextView moreTypeButton;
	private Button clearHistoryButton;
	private SingleTextAdapter historyAdapter;
	/**
	 * Names copied from NaviCache.destinations in the same order, so row positions match cache
	 * indices.
	 */
	private ArrayList historyList;

	private LinearLayout historyLayout;

	private POIKindSearcher searcher;

	/**
	 * Only the single-argument constructor inflates the layout and wires listeners; this one and
	 * the next call super only.
	 */
	public SearchMubiaoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchMubiaoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The seven preset labels, the more toggle and the clear button all route to onClick; the more
	 * list starts hidden.
	 */
	public SearchMubiaoView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_searchtask, this);

		TextView type1 = (TextView) findViewById(R.id.tv_type_1);
		TextView type2 = (TextView) findViewById(R.id.tv_type_2);
		TextView type3 = (TextView) findViewById(R.id.tv_type_3);
		TextView type4 = (TextView) findViewById(R.id.tv_type_4);
		TextView type5 = (TextView) findViewById(R.id.tv_type_5);
		TextView type6 = (TextView) findViewById(R.id.tv_type_6);
		TextView type7 = (TextView) findViewById(R.id.tv_type_7);
		moreTypeButton = (TextView) findViewById(R.id.tv_type_more);

		type1.setOnClickListener(this);
		type2.setOnClickListener(this);
		type3.setOnClickListener(this);
		type4.setOnClickListener(this);
		type5.setOnClickListener(this);
		type6.setOnClickListener(this);
		type7.setOnClickListener(this);
		moreTypeButton.setOnClickListener(this);

		historyListView = (ListView) findViewById(R.id.listView_history);
		moreListView = (ListView) findViewById(R.id.listView_more);
		moreListView.setVisibility(View.GONE);

		clearHistoryButton = (Button) findViewById(R.id.btn_clear_history);
		clearHistoryButton.setOnClickListener(this);

		historyLayout = (LinearLayout) findViewById(R.id.layout_history);

		refreshHistory();

		searcher = POIKindSearcher.newInstance();
		searcher.setOnGetPOIKindSearchResultListener(this);
	}

	/**
	 * Rebuilds rows from the cache and hides the history block when the cache is empty; the item
	 * listener and height are set either way.
	 */
	private void refreshHistory() {

		int count = NaviCache.destinations.size();

		if (count > 0) {
			historyList = new ArrayList<String>();
			for (int i = 0; i < count; i++) {
				historyList.add(((Favorite) NaviCache.destinations.get(i)).getName());
			}

			historyLayout.setVisibility(View.VISIBLE);
			historyAdapter = new SingleTextAdapter(getContext(), historyList);
			historyListView.setAdapter(historyAdapter);

		} else {
			historyLayout.setVisibility(View.GONE);
		}

		historyListView.setOnItemClickListener(new HistoryItemClickListener(this));

		setListViewHeightBasedOnChildren(historyListView);
	}

	// 点击菜单事件
	private void onTypeClicked(View v) {

		// The clicked label's own text is the search type, so changing a label in the layout
		// changes what is searched.
		if (searchTypeListener != null) {
			TextView tv = (TextView) v;
			if (tv != null) {
				String type = tv.getText().toString();
				searchTypeListener.onTypeSelected(type);
			}
		}
	}

	/**
	 * Linear name match over the cache, giving -1 when absent; addHistory uses it to skip
	 * duplicates.
	 */
	private int indexOfHistory(String str) {

		for (int i = 0; i < NaviCache.destinations.size(); ++i) {
			if (((Favorite) NaviCache.destinations.get(i)).getName().equals(str))
				return i;
		}

		return -1;
	}

	/**
	 * Clears the shared NaviCache.destinations itself, not only this view's copy.
	 */
	private void clearHistory() {
		NaviCache.destinations.clear();
		if (historyList != null) {
			historyList.clear();
		}
		historyAdapter.notifyDataSetChanged();

		historyLayout.setVisibility(View.GONE);
	}

	/**
	 * Creates the more-list adapter once; later calls leave the list as first built.
	 */
	private void showMoreTypes() {
		if (moreAdapter == null) {

			moreAdapter = new SingleTextAdapter(getContext(), MapApplication.poiNames);

			moreListView.setAdapter(moreAdapter);

			moreListView.setOnItemClickListener(new MoreItemClickListener(this));

			setListViewHeightBasedOnChildren(moreListView);
		}

	}

	private SingleTextAdapter moreAdapter;

	/**
	 * Sets the height to the sum of unconstrained row heights plus dividers, so every row shows
	 * without the list scrolling: four 48-pixel rows with 1-pixel dividers give 192 + 3 = 195.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {

		if (listView.getAdapter() != null) {
			// 获取ListView对应的Adapter
			ListAdapter listAdapter = listView.getAdapter();

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
				// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + listView.getDividerHeight() * (listView.getAdapter().getCount() - 1);
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);

		}

	}

	/**
	 * A new name gets id count + 1, so three entries give id 4. Without an adapter the rows are
	 * rebuilt from cache indices 0 to count; otherwise the name is appended. A duplicate only
	 * makes the history block visible.
	 */
	public void addHistory(String stop) {

		historyLayout.setVisibility(View.VISIBLE);

		int idx = indexOfHistory(stop);
		if (idx == -1) {
			int count = NaviCache.destinations.size();
			Favorite favorite = new Favorite((count + 1), stop, "");
			NaviCache.destinations.add(favorite);

			if (historyAdapter == null) {
				historyList = new ArrayList<String>();

				for (int i = 0; i <= count; i++) {
					historyList.add(((Favorite) NaviCache.destinations.get(i)).getName());
				}

				historyAdapter = new SingleTextAdapter(getContext(), historyList);
				historyListView.setAdapter(historyAdapter);
			} else {
				historyList.add(stop);

				historyAdapter.setItems(historyList);
			}

			setListViewHeightBasedOnChildren(historyListView);
		}

	}

	/**
	 * Closing the more list shows history again only when the cache holds entries. Types are
	 * searched only while MapApplication.poiNames is empty.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_clear_history) {
			clearHistory();
		} else if (v.getId() == R.id.tv_type_more) {
			if (moreListView.getVisibility() == View.GONE) {
				moreListView.setVisibility(View.VISIBLE);
				historyLayout.setVisibility(View.GONE);

				moreTypeButton.setText("<收起");

				if (MapApplication.poiNames.size() > 0)
					showMoreTypes();
				else {
					// 查询所有类型
					searcher.search();
				}

			} else {
				moreListView.setVisibility(View.GONE);
				moreTypeButton.setText("更多>");

				if (NaviCache.destinations.size() > 0) {
					historyLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			onTypeClicked(v);
		}
	}

	/**
	 * Status 0 with at least one kind replaces MapApplication.poiNames with every pkind name of
	 * every skind, in order, then builds the more list. Other statuses are only logged and leave
	 * the list unchanged.
	 */
	@Override
	public void onGetPOIKindSearchResult(POIKindSearchResult result) {
		if (result.status == 0) {
			if (result.skinds.size() > 0) {
				MapApplication.poiNames.clear();
				for (int i = 0; i < result.skinds.size(); i++) {
					POISKind kind = (POISKind) result.skinds.get(i);
					for (int j = 0; j < kind.pkinds.size(); j++) {
						MapApplication.poiNames.add(((POIPKind) kind.pkinds.get(j)).name);
					}
				}

				showMoreTypes();
			}
		} else {
			AppUtils.log("POIKindSearchResult--" + result.status);
		}
	}

	public void setSearchTypeListener(SearchTypeListener searchTypeListener) {
		this.searchTypeListener = searchTypeListener;
	}

}
