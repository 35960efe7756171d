/*
 * Lists plugin apps, each with an action button and progress bar, and drives their download and
 * install. A click goes through PluginButtonClickListener to startDownload, which either installs
 * an APK already on disk or starts a DownloadThread. That thread posts progress to handler, whose
 * DownloadHandlerCallback updates the row and calls installApk when the download is done. An
 * InstallReceiver registered in the constructor reports package events back through markInstalled
 * and resetButton. The buttons and progressBars lists map plugin positions to the widgets
 * currently showing them, and release must be called to unregister the receiver.
 */
package com.qualatra.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.cac.core.AppUtils;
import com.qualatra.cac.net.NetUtils;
import com.qualatra.cac.plugin.PluginApp;
import com.qualatra.treasuremap.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 插件列表的Adapter
 */
public class PluginAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Positions in this list are what DownloadThread sends as arg1 and what buttons and
	 * progressBars are indexed by.
	 */
	ArrayList<PluginApp> plugins;

	/**
	 * Built with the constructing thread's looper, so download and icon callbacks run on that
	 * thread; the adapter must be constructed on the UI thread.
	 */
	Handler handler;

	/**
	 * Message what codes for DownloadHandlerCallback: progressWhat carries a percent, and doneWhat
	 * signals a finished file.
	 */
	static final int progressWhat = 12;
	static final int doneWhat = 13;
	
	// 按插件位置存放正在显示该插件的按钮和进度条，未显示的位置为null
	ArrayList<Button> buttons;
	/**
	 * Kept the same length as buttons and indexed the same way, because getView grows and clears
	 * both together.
	 */
	ArrayList<ProgressBar> progressBars;
	
	private InstallReceiver installReceiver = null;

	public PluginAdapter(Context context, ArrayList<PluginApp> plugins) {
		this.context = context;
		this.plugins = plugins;
		this.buttons = new ArrayList<Button>();
		this.progressBars = new ArrayList<ProgressBar>();
		handler = new Handler(new DownloadHandlerCallback(this));
		//注册广播接收器，监听应用的安装和卸载事件
		installReceiver = new InstallReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// The receiver stays registered on this context until release is called.
		this.context.registerReceiver(installReceiver,filter);
	}

	/**
	 * 注销安装广播接收器，界面销毁或换用新的Adapter时调用
	 */
	public void release() {
		// Call this once per adapter; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		context.unregisterReceiver(installReceiver);
	}

	/**
	 * 通过packagename获取数组中的下标
	 */
	private int findPosition(String pkgname){
		for(int i=0;i<getCount();i++){
			// Matches by containment, so pkgname may carry extra text around the package name; the
			// first plugin whose package name occurs anywhere in it wins.
			if(pkgname.contains(plugins.get(i).getPkgName())) return i;
		}
		return -1;
	}
	

	/**
	 * 启动下载
	 */
	void startDownload(PluginApp item) {
		//检查是否已经下载过了
		String filePath = AppUtils.downloadDir + buildApkFileName(item);
		
		File targetFile = new File(filePath);
		// An earlier download is reused only if the package manager can parse it as an archive;
		// otherwise it is deleted and fetched again.
		if(targetFile.exists()){
			PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			if(pi!=null){installApk(targetFile);return;}
			else{
				targetFile.delete();AppUtils.log("apk包不完整或已损坏");
			}
		}
		
		//启动下载
		if(!AppUtils.isNetworkAvailable(context)){
			Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}else{
			String url = item.getApkUrl();
			// An empty URL means there is nothing to download; getView already disables such rows.
			if(url.isEmpty()){Toast.makeText(context, "解析下载地址失败", Toast.LENGTH_SHORT).show();return;}
			
			// The thread writes to targetFile and reports back through handler, keyed by the
			// item's index in plugins.
			new DownloadThread(this, url , targetFile, item).start();
		}
	}

	/**
	 * 安装APK
	 */
	void installApk(File targetFile) {
		Intent intent = new Intent();
		// NEW_TASK is required when starting an activity from a context that may not be an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(targetFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 构建文件名称
	 */
	String buildApkFileName(PluginApp item){
		// The package name's dots become underscores, followed by the eight-digit yyyyMMdd date
		// and ".apk"; for example "com.a.b" becomes "com_a_b" plus the date. Two calls agree only
		// within the same local day.
		long now = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
		String timeStr = format.format(new Date(now));
		return item.getPkgName().replace(".", "_") + timeStr + ".apk";
	}
	
	/**
	 * 按钮点击监听器
	 */
	private View.OnClickListener buttonClickListener = new PluginButtonClickListener(this);

	
	/**
	 * 重置按钮的文字为"下载"
	 * @param packagename 应用的packagename
	 */
	void resetButton(String packagename){
		int position = findPosition(packagename);
		if(position==-1) return ;
		// getView grows buttons only up to the highest position shown so far, so a position past
		// its end has no widget.
		Button button = position < buttons.size() ? buttons.get(position) : null;
		if(button!=null){
			button.setText("下载");
			button.setEnabled(true);
			button.setBackgroundColor(Color.parseColor("#FF0B67A1"));
		}
		// Installed state is cleared even when the row is off screen, so the next getView shows
		// the download label.
		plugins.get(position).setInstalled(false);
	}
	
    /**
     * 派发安装成功的事件
     * @param packagename ：新安装的App
     */
    final void markInstalled(String packagename){
    	int position = findPosition(packagename);
    	if(position==-1) return ;
    	// Same bounds rule as resetButton: update the widget only if the row is on screen.
    	Button button = position < buttons.size() ? buttons.get(position) : null;
    	if(button!=null){
			button.setText("已安装");
			button.setBackgroundColor(Color.parseColor("#FF5B6064"));
			button.setEnabled(false);
    	}
		PluginApp item = plugins.get(position);
		item.setInstalled(true);
		// Updatable is cleared so that getView renders the disabled installed state rather than
		// the update label.
		item.setUpdatable(false);//确保已安装后，就不能再更新了
		
		//删除apk文件
		File apkFile = new File(AppUtils.downloadDir, buildApkFileName(item));
		if(apkFile.exists()) apkFile.delete();
    }
	
	@Override
	public int getCount() {
		return this.plugins.size();
	}

	@Override
	public Object getItem(int position) {
		return plugins.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {

		PluginHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.listview_item_plugin, null);
			holder = new PluginHolder(this);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.imageview_plugin_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.textview_plugin_name);
			holder.description = (TextView) convertView
					.findViewById(R.id.textview_plugin_desc);
			holder.newInfo = (TextView) convertView
					.findViewById(R.id.tv_newInfo);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.button_plugin_button);

			// 设置Button相关属性
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setOnClickListener(buttonClickListener);
			convertView.setTag(R.id.Tag_Plugin_Holder, holder);
		} else {
			holder = (PluginHolder) convertView
					.getTag(R.id.Tag_Plugin_Holder);
		}
		// Set on every call, for new and recycled rows alike, because PluginButtonClickListener
		// reads this tag to learn which plugin was clicked.
		convertView.setTag(R.id.Tag_Plugin_ObjectItem, plugins.get(position));

		// 加入集合：复用的行先从原来的位置移除，再登记到当前位置
		int oldPosition = buttons.indexOf(holder.actionButton);
		if (oldPosition != -1) {
			buttons.set(oldPosition, null);
			progressBars.set(oldPosition, null);
		}
		while (buttons.size() <= position) {
			buttons.add(null);
			progressBars.add(null);
		}
		buttons.set(position, holder.actionButton);
		progressBars.set(position, holder.progressBar);

		PluginApp item = plugins.get(position);
		// 设置名称,描述
		holder.name.setText(item.getName());
		holder.description.setText(item.getDescription());
		
		// The newInfo badge is shown for one fixed package name only, and hidden otherwise so that
		// recycled rows reset.
		if("com.navi.environmentalsupervision".equals(item.getPkgName())){
			holder.newInfo.setVisibility(View.VISIBLE);
		} else {
			holder.newInfo.setVisibility(View.GONE);
		}

		// 加载图标
		if (item.getIcon() == null) {
			// 在后台线程读取网络图标，读到后刷新列表
			final PluginApp iconItem = item;
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap icon = NetUtils.downloadBitmap(iconItem.getIconUrl());
					if (icon == null) return;
					iconItem.setIcon(icon);
					// Posted so that notifyDataSetChanged runs on the handler's thread and redraws
					// rows with the icon now set.
					handler.post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
		// A null icon clears the image, so a recycled row does not keep the previous plugin's
		// icon.
		holder.icon.setImageBitmap(item.getIcon());

		// 状态判断
		holder.actionButton.setEnabled(true);
		if (item.isInstalled()) {
			// Installed items show the update label only when updatable, otherwise a disabled
			// installed label; uninstalled items show download if they have a URL, otherwise a
			// disabled placeholder.
			if (item.isUpdatable()) {
				holder.actionButton.setText("更新");
				holder.actionButton.setBackgroundColor(Color
						.parseColor("#FF0B67A1"));
			} else {
				holder.actionButton.setText("已安装");
				holder.actionButton.setBackgroundColor(Color
						.parseColor("#FF5B6064"));
				holder.actionButton.setEnabled(false);
			}
		} else {
			if (!item.getApkUrl().isEmpty()) {
				holder.actionButton.setText("下载");
				holder.actionButton.setBackgroundColor(Color
						.parseColor("#FF0B67A1"));
			} else {
				holder.actionButton.setText("敬请期待");
				holder.actionButton.setBackgroundColor(Color
						.parseColor("#FF5B6064"));
				holder.actionButton.setEnabled(false);
			}
		}

		return convertView;
	}

    
}
