/*
 * Fills the offline map manager list with one row per city update record held by
 * DownloadMapActivity. Each row is drawn by updateItemView, which sets progress, remaining size
 * and a status label. It also raises flags on the activity that switch the all-update,
 * all-download and all-pause buttons on or off. Row buttons get DownloadToggleListener,
 * DeleteMapListener or FinishClickListener, which change the activity's download queue and then
 * call refreshUpdateInfo to redraw.
 */
package com.qualatra.mapui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatra.sdk.mapapi.map.MKOLUpdateElement;
import com.qualatra.treasuremap.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DownloadMapAdapter extends BaseAdapter {
	ImageButton headerButton = null;
	final DownloadMapActivity activity;
	public DownloadMapAdapter(DownloadMapActivity activity){
		this.activity = activity;
	}

LinearLayout localButtonLayout = null;

	@Override
	public int getCount() {
		// Reads the activity's list on every call, so updateInfos must not be null.
		return activity.updateInfos.size();
	}

	@Override
	public Object getItem(int index) {
		return activity.updateInfos.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
		// A new row is inflated on every call and the recycled view is ignored, so each row's
		// listeners hold the element now at this position.
		view = View.inflate(activity, R.layout.downloadmap_local, null);
		updateItemView(view, e);
		return view;
	}
	/**
	 * Besides filling the row, this writes shared state on the activity: currentCityId and the
	 * autoDownloading, pausedByNetwork and updateAvailable flags, which it only ever sets to true.
	 */
	void updateItemView(View view,MKOLUpdateElement e){	
		Button viewMapBtn = (Button) view
				.findViewById(R.id.viewmap);
		Button deleteBtn = (Button) view.findViewById(R.id.delete);
		Button updateBtn = (Button) view.findViewById(R.id.updatebtn);
		TextView tvCityName = (TextView) view.findViewById(R.id.citydowned);
		TextView tvSize = (TextView) view.findViewById(R.id.downsize);
		TextView tvStatus = (TextView) view.findViewById(R.id.downstatus);
		TextView tvRadio = (TextView) view.findViewById(R.id.downradio);
		Button btnToggle = (Button) view.findViewById(R.id.downorpause);
		ProgressBar downloadPB = (ProgressBar) view
				.findViewById(R.id.downloadmap_progressbar);
		viewMapBtn.setTextColor(Color.BLACK);
		deleteBtn.setTextColor(Color.BLACK);
		updateBtn.setTextColor(Color.BLACK);
		btnToggle.setTextColor(Color.BLACK);
		tvRadio.setText(e.ratio + "%");
		downloadPB.setProgress(e.ratio);
		// Remaining size is serversize times the share not yet downloaded, rounded to one decimal.
		// For example, serversize 7 at ratio 33 gives 7*67/100 = 4.69, formatted as 4.7 and shown
		// as (4.7M). Locale.US keeps the decimal separator a dot, which parseDouble needs.
		tvSize.setText("(" + Double.parseDouble(new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US))
				.format(((double) (e.serversize * (100 - e.ratio))) / 100)) + "M)");
		tvCityName.setText(e.cityName);
		// Rows whose city name is in openedCities are drawn expanded, with their button bar shown
		// and the shrink icon set.
		if (activity.openedCities != null&& activity.openedCities.contains(e.cityName)) {
			View expandView = view.findViewById(R.id.downexpand);
			((LinearLayout) view.findViewById(R.id.down_loacl_button)).setVisibility(View.VISIBLE);
			expandView.setBackgroundResource(R.drawable.btn_download_shrink);

		}

		if (e.status == MKOLUpdateElement.DOWNLOADING) {
			activity.currentCityId = e.cityID;
			activity.autoDownloading = true;
			btnToggle.setText("暂停");
			btnToggle.setVisibility(View.VISIBLE);
			tvStatus.setText("下载中");
			tvStatus.setTextColor(0xFF0099EE);
		} else if (e.status == MKOLUpdateElement.FINISHED) {
			btnToggle.setVisibility(View.GONE);
			tvStatus.setText("下载完成");
			tvStatus.setTextColor(0xFF66AA00);
		} else if (e.status == MKOLUpdateElement.WAITING) {
			activity.autoDownloading = true;
			btnToggle.setText("暂停");
			btnToggle.setVisibility(View.VISIBLE);
			tvStatus.setText("等待中");
			tvStatus.setTextColor(0xFF0099EE);
		} else if (e.status == MKOLUpdateElement.SUSPENDED) {
			// A suspended city still in downloadingCities is only queued, so it shows as waiting
			// with a pause button; otherwise it offers download.
			if (activity.downloadingCities != null
					&& (activity.downloadingCities.contains(e.cityID))) {
				activity.autoDownloading = true;
				btnToggle.setText("暂停");
				btnToggle.setVisibility(View.VISIBLE);
				tvStatus.setText("等待中");
				tvStatus.setTextColor(0xFF0099EE);
			} else {
				activity.pausedByNetwork = true;
				btnToggle.setText("下载");
				btnToggle.setVisibility(View.VISIBLE);
				tvStatus.setText("暂停中");
				tvStatus.setTextColor(Color.RED);
			}
		} else if (e.status == MKOLUpdateElement.eOLDSNetError) {
			// A network error, like the unknown states below, offers download and so also enables
			// the all-download button.
			activity.pausedByNetwork = true;
			btnToggle.setText("下载");
			btnToggle.setVisibility(View.VISIBLE);
			tvStatus.setText("出错");
			tvStatus.setTextColor(Color.RED);
		} else {
			activity.pausedByNetwork = true;
			btnToggle.setText("下载");
			btnToggle.setVisibility(View.VISIBLE);
			tvStatus.setText("未知");
			tvStatus.setTextColor(Color.RED);
		}

		if (e.update) {
			activity.updateAvailable = true;
			updateBtn.setText("更新");
			updateBtn.setVisibility(View.VISIBLE);
		} else {
			updateBtn.setVisibility(View.GONE);
		}
		// Since the flags are never cleared here, once any row sets one, the matching all-button
		// stays enabled for every later row.
		if (activity.updateAvailable) {
			activity.allUpdateButton.setBackgroundResource(R.drawable.all_update_on);
			activity.allUpdateButton.setEnabled(true);
		}else{
			activity.allUpdateButton.setBackgroundResource(R.drawable.all_update_off);
			activity.allUpdateButton.setEnabled(false);
		}
		if (activity.pausedByNetwork) {
			activity.allDownloadButton.setBackgroundResource(R.drawable.all_download_on);
			activity.allDownloadButton.setEnabled(true);
		} else{
			activity.allDownloadButton.setBackgroundResource(R.drawable.all_download_off);
			activity.allDownloadButton.setEnabled(false);
		}
		if (activity.autoDownloading ) {
			activity.allPauseButton.setBackgroundResource(R.drawable.all_pause_on);
			activity.allPauseButton.setEnabled(true);
		}else{
			activity.allPauseButton.setBackgroundResource(R.drawable.all_pause_off);
			activity.allPauseButton.setEnabled(false);
		}
		// A finished city leaves the queue. The next one starts only if this city was actually
		// removed and others remain, so redrawing a finished row starts nothing again.
		if (e.ratio == 100) {
			if (activity.downloadingCities != null
					&& activity.downloadingCities.size() > 0) {
				if (activity.downloadingCities.remove(e.cityID)) {
					if (activity.downloadingCities != null
							&& activity.downloadingCities.size() > 0) {
						Object[] cities = activity.downloadingCities.toArray();
						activity.offlineMap.start(Integer.parseInt(cities[0]
								.toString()));
					}
				}
			}
			downloadPB.setProgress(100);
			tvRadio.setVisibility(View.GONE);
			tvSize.setVisibility(View.GONE);
		}
		// Listeners keep the element e drawn here, so a click acts on this status, not a newer
		// one.
		btnToggle.setOnClickListener(new DownloadToggleListener(this,e));
		// A finished city with newer data starts again, as all_update does for every such city.
		updateBtn.setOnClickListener(new DownloadToggleListener(this,e));
		deleteBtn.setOnClickListener(new DeleteMapListener(this,e));
		viewMapBtn.setOnClickListener(new FinishClickListener(this));
	}
	
}
