/*
 * Shows plain text items, one per row, reusing inflated rows through a SingleTextHolder kept as
 * the row's view tag.
 */
package com.qualatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatra.treasuremap.R;

import java.util.ArrayList;

public class SingleTextAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * Each element is cast to CharSequence in getView, so the list must hold strings or other
	 * CharSequence values.
	 */
	private ArrayList items = null;

	public SingleTextAdapter(Context context,ArrayList arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.items = arrayList;
	}
	
	/**
	 * 刷新数据 
	 */
	public void setItems(ArrayList arrayList){
		// Replaces the list reference outright and tells observers the old data is invalid.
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
		// Ids are positions, so they do not stay with an item after setItems.
		return position;
	}

	/**
	 * 修改数据显示格式
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SingleTextHolder holder = null ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.listview_item_single, null);
			holder = new SingleTextHolder(this);
			holder.text = (TextView) convertView.findViewById(R.id.text_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.more = (ImageView) convertView.findViewById(R.id.more);
			convertView.setTag(holder);
		}else{
			holder = (SingleTextHolder) convertView.getTag();
		}
		
		// Only the text is set; icon and more keep whatever the layout defines.
		holder.text.setText((CharSequence)items.get(position));
		
		return convertView;
	}
}
