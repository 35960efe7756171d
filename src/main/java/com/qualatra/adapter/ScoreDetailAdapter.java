/*
 * Shows RequestInfo entries as rows with the key on the left, the value on the right and an icon.
 * The icon URL from getMessage is hashed with CryptoUtil.hash to name a cached png under
 * PluginManager.cacheDir. Nothing here downloads, so a picture appears only once that file exists;
 * otherwise the row shows a default or award drawable.
 */
package com.qualatra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.CryptoUtil;
import com.qualatra.cac.net.RequestInfo;
import com.qualatra.cac.plugin.PluginManager;
import com.qualatra.treasuremap.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 积分详情列表适配器
 */
public class ScoreDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList items = null;
	/**
	 * Read once at class load and concatenated directly with the file name, so any path separator
	 * has to be part of this value.
	 */
	private static String CACHE_DIR = PluginManager.cacheDir;
	private PluginManager cacheHelper;

	public ScoreDetailAdapter(Context context, ArrayList arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.items = arrayList;
		this.cacheHelper = PluginManager.getInstance(context);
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
		ScoreDetailHolder holder = null;
		if (convertView == null) {
			try {
				convertView = inflater.inflate(R.layout.listview_item_scoredetail, null);
			} catch (Exception e) {
				AppUtils.log("getView:" + e.getMessage());
			}

			holder = new ScoreDetailHolder(this);
			holder.leftText = (TextView) convertView.findViewById(R.id.text_left);
			holder.rightText = (TextView) convertView.findViewById(R.id.text_right);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.more = (ImageView) convertView.findViewById(R.id.more);
			// The more arrow is hidden once at inflation and never shown again for any row.
			holder.more.setVisibility(View.GONE);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
			// Uses the plain view tag, unlike the keyed tags of the location adapters.
			convertView.setTag(holder);
		} else {
			holder = (ScoreDetailHolder) convertView.getTag();
		}

		holder.leftText.setText(((RequestInfo) items.get(position)).getKey());
		holder.rightText.setText(((RequestInfo) items.get(position)).getValue());
		// An empty value hides the right text; visibility is set on both branches because rows are
		// recycled.
		if (((RequestInfo) items.get(position)).getValue().isEmpty()) {
			holder.rightText.setVisibility(View.GONE);
		} else {
			holder.rightText.setVisibility(View.VISIBLE);
		}

		// 加载图标
		String url = ((RequestInfo) items.get(position)).getMessage();
		// The literal text "null" is treated like an empty URL and gets the award drawable.
		if ((url.isEmpty() || url.equals("null"))) {
			holder.icon.setImageResource(R.drawable.icon_plugin_award);
		} else {
			// The same URL always maps to the same cache path: CACHE_DIR, then hash(url), then
			// ".png".
			final String fileName = CACHE_DIR + CryptoUtil.hash(url) + ".png";
			File file = new File(fileName);
			// 先恢复布局中的默认图标，复用的行不再显示上一行的图片
			holder.icon.setImageResource(android.R.drawable.sym_def_app_icon);
			if (file.exists()) {
				try {
					Bitmap bm = BitmapFactory.decodeFile(fileName);
					// decodeFile returns null for data it cannot decode, which keeps the default
					// icon.
					if (bm != null) {
						holder.icon.setImageBitmap(bm);
					}
				} catch (Exception e) {
					// do nothing
				}
			}
		}
		return convertView;
	}

}
