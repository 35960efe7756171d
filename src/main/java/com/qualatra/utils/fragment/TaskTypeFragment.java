/*
 * Task tab showing a carousel of downloaded pictures above a list of enabled plugin apps.
 * onCreateView builds everything once: it creates the shared lists, starts a background
 * TaskListFetchRunnable for picture news and asks the PluginManager singleton to refresh, with
 * this fragment as its listener. Downloads and the carousel run on plain threads, and the Handler
 * made in the constructor passes its messages to TaskTypeMessageCallback. The lists are null until
 * onCreateView runs, so loadPictures and showImageSlides must not be called before it.
 */
package com.qualatra.utils.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.qualatra.adapter.PluginAdapter;
import com.qualatra.adapter.ViewPagerAdapter;
import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.plugin.PluginListener;
import com.qualatra.cac.plugin.PluginManager;
import com.qualatra.treasuremap.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class TaskTypeFragment extends Fragment implements PluginListener {
	ViewPager infoPager;
	private ViewPagerAdapter pagerAdapter;
	private ArrayList pagerViews;
	ArrayList pendingItems;
	ArrayList newsTitles;
	ArrayList newsLinks;
	ArrayList bitmaps;
	/**
	 * Created without an explicit Looper, so it is tied to the thread that constructs the
	 * fragment, and its callback runs there.
	 */
	Handler handler;
	PluginManager pluginManager;
	private View rootView;
	private View headerView;
	private Button loadMoreButton;
	static final int MSG_NEWS_LOADED = 1011;
	static final int MSG_PICTURES_LOADED = 1012;
	static final int MSG_CAROUSEL_PAGE = 1013;
	private ListView pluginList = null;
	private PluginAdapter pluginAdapter = null;

	public TaskTypeFragment() {
		handler = new Handler(new TaskTypeMessageCallback(this));
	}

	/**
	 * Tags an outgoing intent with this app's package and the signed-in user's name, id and
	 * session; the fragment must be attached, because getActivity is used for each extra.
	 */
	void putUserExtras(Intent intent) {
		intent.putExtra("message", "come from " + (this.getActivity().getPackageName()));
		intent.putExtra("mainapp", this.getActivity().getPackageName());

		intent.putExtra("username", AccountManager.getInstance(this.getActivity()).userInfo.getUserName());
		intent.putExtra("userid", AccountManager.getInstance(this.getActivity()).userInfo.getUserId());
		intent.putExtra("Sessionid", AccountManager.getInstance(this.getActivity()).userInfo.getSessionId());
	}

	/**
	 * bitmaps is emptied before the loader thread starts, so that thread begins with an empty
	 * list.
	 */
	final void loadPictures() {
		bitmaps.clear();
		ImageLoadRunnable imageLoadRunnable = new ImageLoadRunnable(this);
		new Thread(imageLoadRunnable).start();
	}

	/**
	 * With no bitmaps the pager stays hidden. Each bitmap gets an ImageView capped at the screen
	 * size and scaled to fit; the views go into pagerViews, the list the pager adapter wraps, and
	 * the carousel starts once the adapter is set.
	 */
	final void showImageSlides() {
		if (bitmaps.size() > 0) {
			infoPager.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			Display display = (this.getActivity())
					.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			int displayWidth = dm.widthPixels;
			int displayHeight = dm.heightPixels;
			for (int i = 0; i < bitmaps.size(); i++) {
				ImageView imageView = new ImageView(this.getActivity());
				imageView.setLayoutParams(param);
				imageView.setMaxWidth(displayWidth);
				imageView.setMaxHeight(displayHeight);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImageBitmap((Bitmap) bitmaps.get(i));
				imageView.setOnClickListener(new TaskItemClickListener(this));
				pagerViews.add(imageView);
			}
			infoPager.setAdapter(pagerAdapter);
			startCarousel();
		}
	}

	private void startCarousel() {
		CarouselRunnable carouselRunnable = new CarouselRunnable(this);
		new Thread(carouselRunnable).start();
	}

	/**
	 * The old adapter is released before it is replaced by one built from the plugin manager's
	 * enabled apps.
	 */
	private void refreshPluginList() {
		if (pluginAdapter != null) {
			pluginAdapter.release();
		}
		pluginAdapter = new PluginAdapter(this.getActivity(),
				pluginManager.getEnabledApps());
		pluginList.setAdapter(pluginAdapter);

		pluginList.setOnItemClickListener(new TaskAppItemClickListener(this));
	}

	/**
	 * Blocking GET with a 5 second connect timeout. It returns null when the status is not 200 or
	 * when decoding runs out of memory, and any IOException goes to the caller.
	 */
	public Bitmap downloadBitmap(String url) throws IOException {
		Bitmap bitmap = null;

		URL u = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(5 * 1000);
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inStream = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(inStream);
			} catch (OutOfMemoryError e) {
			}
			inStream.close();
		}
		conn.disconnect();
		return bitmap;
	}

	public void loadPictureNews() {
		TaskListFetchRunnable taskListFetchRunnable = new TaskListFetchRunnable(this);
		new Thread(taskListFetchRunnable).start();
	}

	@Override
	public void onProgress(int progress) {

	}

	@Override
	public void onListLoaded(boolean success, int code, CharSequence message) {
		// On success the loading header is removed and the list is rebuilt; on failure the refresh
		// is retried unless the code is 102, and the message is always shown.
		if (success) {
			pluginList.removeHeaderView(headerView);
			refreshPluginList();
		} else {
			if (code != 102) {
				pluginManager.refresh();
			}
			Toast.makeText(this.getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDownloadResult(Boolean success, CharSequence message) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_task, null);
			pagerViews = new ArrayList();

			infoPager = (ViewPager) rootView.findViewById(R.id.vp_info_toast);
			pagerAdapter = new ViewPagerAdapter(pagerViews);
			infoPager.setVisibility(View.INVISIBLE);
			pendingItems = new ArrayList();
			bitmaps = new ArrayList();
			newsTitles = new ArrayList();
			newsLinks = new ArrayList();
			pluginList = (ListView) rootView.findViewById(R.id.list_all_plugins);
			// Replaces the current thread's policy so that disk and network access on it is only
			// logged, not stopped.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build();
			StrictMode.setThreadPolicy(policy);

			// The header serves as a loading placeholder until onListLoaded succeeds and removes
			// it.
			headerView = View.inflate(this.getActivity(), R.layout.loadmore, null);
			loadMoreButton = (Button) headerView.findViewById(R.id.loadMoreButton);
			loadMoreButton.setText("正在加载插件列表...");
			pluginList.addHeaderView(headerView);
			loadPictureNews();
			pluginManager = PluginManager.getInstance(this.getActivity());
			pluginManager.setListener(this);
			pluginManager.refresh();

		} else {
			// The reused view is detached from its previous parent before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the plugin adapter's resources when the fragment is destroyed.
		if (pluginAdapter != null) {
			pluginAdapter.release();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
