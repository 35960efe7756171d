/*
 * Shows one page of results and turns scroll stops into paging. When scrolling stops at the last
 * row, a load-more row is added as a footer. Stopping there again increments
 * SearchConfig.pageIndex and calls onPageChangeRequested; the caller then passes the new page to
 * setResults, which removes the extra row. The top works the same way for the previous page while
 * pageIndex is above 1, with loadingPending recording which step comes next. Back and map both
 * request close.
 */
package com.qualatra.utils.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatra.adapter.OnItemActionListener;
import com.qualatra.adapter.SearchResultAdapter;
import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.ResultMeta;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

/**
 * 搜索结果列表
 */
public class SearchResultListView extends FrameLayout implements AbsListView.OnScrollListener, OnItemActionListener {

	SearchResultListener resultListener;

	private ListView listView;
	private SearchResultAdapter adapter;

	private View loadMoreView;
	private Button loadMoreButton;
	private TextView titleView;
	private Button mapButton;

	private ArrayList data;

	private boolean loadingPending = false; // 是否已显示加载更多项

	public SearchResultListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.layout_searchresult_listview, this);

		((Button) findViewById(R.id.btn_back)).setOnClickListener(new BackClickListener(this));

		mapButton = (Button) findViewById(R.id.btn_map);
		mapButton.setOnClickListener(new MapClickListener(this));

		titleView = (TextView) findViewById(R.id.tv_title);
		// Inflated detached and reused as footer or header; setResults and the idle-scroll branch
		// remove it from either side.
		loadMoreView = View.inflate(context, R.layout.loadmore, null);

		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

	}

	public SearchResultListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchResultListView(Context context) {
		this(context, null, 0);
	}

	@Override
	public void onItemAction(LocationInfo location, ResultMeta resMeta) {

		if (resultListener != null) {
			resultListener.onResultsReceived(location, resMeta);
		}
	}

	/**
	 * 更新搜索结果列表
	 */
	public void setResults(ArrayList list) {

		// 移除加载更多项
		if (listView != null) {
			loadingPending = false;
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(loadMoreView);
			}
			if (listView.getHeaderViewsCount() > 0) {
				listView.removeHeaderView(loadMoreView);
			}
		}
		// data is one list reused across pages and refilled by copying. The adapter, and with it
		// the scroll listener, is attached on the first call.
		if (data == null) {
			data = new ArrayList();
		}
		data.clear();

		for (int i = 0; i < list.size(); ++i) {
			data.add(list.get(i));
		}

		titleView.setText("第" + SearchConfig.pageIndex + "页");

		if (listView == null) {
			listView = (ListView) findViewById(R.id.ctrl_listview);

			adapter = new SearchResultAdapter(getContext(), data);
			adapter.setListener(this);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(this);
		} else {
			adapter.setItems(data);
			// Later pages jump back to the first row.
			listView.setSelection(0);
		}

	}

	/**
	 * Returns the internal list that setResults refills.
	 */
	public ArrayList getData() {
		return data;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// 滚动停止时，在首页或尾页显示加载项，再次停止时翻页
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:

			// Paging is offered only for pages of at least 10 rows. The last visible position may
			// equal the count when the footer is the last row, e.g. results at 0 to 9 and the
			// footer at 10.
			if (adapter.getCount() >= 10) {

				if (view.getLastVisiblePosition() == adapter.getCount() - 1 || view.getLastVisiblePosition() == adapter.getCount()) {

					if (!loadingPending) {

						loadingPending = true;
						loadMoreButton.setText("加载下一页");
						listView.addFooterView(loadMoreView);
					} else {
						loadingPending = false;

						if (resultListener != null) {

							SearchConfig.pageIndex++;

							resultListener.onPageChangeRequested();
						}
					}
				} else if (view.getFirstVisiblePosition() == 0 && SearchConfig.pageIndex > 1) {
					if (!loadingPending) {
						loadingPending = true;
						loadMoreButton.setText("加载上一页");
						listView.addHeaderView(loadMoreView);
						// Selecting position 1 keeps the first result at the top, with the new
						// header just above it.
						listView.setSelection(1);
					} else {
						loadingPending = false;

						if (resultListener != null) {
							SearchConfig.pageIndex--;
							resultListener.onPageChangeRequested();
						}
					}
				} else {
					// Stopping anywhere else cancels a pending step and removes the extra row.
					loadingPending = false;

					if (listView != null) {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(loadMoreView);
						}
						if (listView.getHeaderViewsCount() > 0) {
							listView.removeHeaderView(loadMoreView);
						}
					}
				}
			}

		default:
			break;
		}

	}

	public void setSearchResultViewListener(SearchResultListener searchResultViewListener) {
		this.resultListener = searchResultViewListener;
	}

}
