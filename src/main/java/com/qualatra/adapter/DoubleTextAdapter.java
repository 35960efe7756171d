/*
 * Adapts a list of LocationInfo objects into two-line rows showing each item's title and address.
 * Recycled rows are reused through a DoubleTextHolder kept under the Tag_POIHolder tag. Each row
 * also carries its current item under Tag_POIObject, so code that holds only the view can recover
 * which location it shows.
 */
package com.qualatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatra.cac.model.LocationInfo;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;

public class DoubleTextAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Raw list: getView casts every element to LocationInfo, so callers must pass only
	 * LocationInfo items.
	 */
	private ArrayList items = null;

	public DoubleTextAdapter(Context context,ArrayList arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.items = arrayList;
	}
	
	/**
	 * 刷新数据 
	 */
	public void setItems(ArrayList arrayList){
		// Keeps the caller's list reference rather than a copy, so later edits to that list appear
		// on the next redraw.
		this.items = arrayList;
		this.notifyDataSetInvalidated();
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
		// Ids are just positions, so they do not follow an item across setItems.
		return position;
	}

	/**
	 * 修改数据显示格式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoubleTextHolder holder = null ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_double, null);
			holder = new DoubleTextHolder(this);
			holder.text1 = (TextView) convertView.findViewById(R.id.text_item1);
			holder.text2 = (TextView) convertView.findViewById(R.id.text_item2);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.more = (ImageView) convertView.findViewById(R.id.more);
			convertView.setTag(R.id.Tag_POIHolder,holder);
			convertView.setTag(R.id.Tag_POIObject, items.get(position));
		}else{
			holder = (DoubleTextHolder) convertView.getTag(R.id.Tag_POIHolder);
			// The item tag is set on both branches because a recycled row must point at its new
			// item, not at the one it was inflated for.
			convertView.setTag(R.id.Tag_POIObject, items.get(position));
		}
		
		// The row's icon and more views are looked up but never changed here, so they keep
		// whatever the layout defines.
		holder.text1.setText(((LocationInfo)items.get(position)).getTitle());
		holder.text2.setText(((LocationInfo)items.get(position)).getAddress());
		
		return convertView;
	}
	
	
}
