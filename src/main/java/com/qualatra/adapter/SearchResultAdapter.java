/*
 * Shows LocationInfo search results with name, address and a formatted distance, and routes clicks
 * on each row's info area and its three buttons to one OnItemActionListener. Each row stores its
 * holder under Tag_POIHolder and its current item under Tag_POIObject. The click listeners climb
 * from the clicked view to the row root and read that tag, so an action always refers to the item
 * the row shows now.
 */
package com.qualatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.common.NaviCache;
import com.qualatra.common.ResultMeta;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

/**
 * 地图搜索结果适配器
 */
public class SearchResultAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	
	/**
	 * Raw list: getView casts each element to LocationInfo.
	 */
	private ArrayList items = null;
	
	/**
	 * May be null, in which case clicks are dropped.
	 */
	OnItemActionListener listener ;

	public SearchResultAdapter(Context context,ArrayList arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.items = arrayList;
	}
	
	final void triggerAction(View view,ResultMeta meta){
		// The buttons sit three levels below the row root, while the info area uses two, so the
		// layout nesting and these counts must agree.
		View layout = (View) view.getParent().getParent().getParent();
		LocationInfo location = (LocationInfo) layout.getTag(R.id.Tag_POIObject);
		if(location!=null){
			if(this.listener!=null){
				this.listener.onItemAction(location, meta);
			}
		}
	}
	
	/**
	 * 设置点击监听
	 */
	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新数据 
	 */
	public void setItems(ArrayList arrayList){
		this.items = arrayList;
		// Unlike the text adapters, this reports a data change rather than invalidation.
		this.notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 修改数据显示格式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultHolder holder = null ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_searchresult, null);
			holder = new SearchResultHolder(this);
			
			holder.name = (TextView) convertView.findViewById(R.id.item_name);
			holder.detail = (TextView) convertView.findViewById(R.id.item_detail);
			holder.distance = (TextView) convertView.findViewById(R.id.item_distance);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.layout_info);
			// Listeners are created only when a row is inflated; recycled rows keep them, which
			// still works because they read the item from the tag at click time.
			holder.infoLayout.setOnClickListener( new ItemInfoClickListener(this));
			holder.searchButton = (Button) convertView.findViewById(R.id.item_searchtask);
			holder.searchButton.setOnClickListener( new ItemSearchClickListener(this));
			holder.favoriteButton = (Button) convertView.findViewById(R.id.item_shoucang);
			holder.favoriteButton.setOnClickListener(new ItemCollectClickListener(this));
			holder.naviButton = (Button) convertView.findViewById(R.id.item_navi);
			holder.naviButton.setOnClickListener( new ItemNaviClickListener(this) );
			convertView.setTag(R.id.Tag_POIHolder,holder);
			convertView.setTag(R.id.Tag_POIObject, items.get(position));
		}else{
			holder = (SearchResultHolder) convertView.getTag(R.id.Tag_POIHolder);
			// The row is re-tagged so that clicks on a recycled row report its new item.
			convertView.setTag(R.id.Tag_POIObject, items.get(position));
		}
		
		holder.name.setText(((LocationInfo)items.get(position)).getTitle());
		holder.detail .setText(((LocationInfo)items.get(position)).getAddress());
		
		//格式化距离
		double dis = ((LocationInfo)items.get(position)).getDistance();
		// Distance is rounded up to a whole value before formatting, so 12.1 becomes 13.
		holder.distance.setText(NaviCache.formatDistance((int)Math.ceil(dis)));
		
		return convertView;
	}
	
}
