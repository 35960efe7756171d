/*
 * Screen for browsing and managing offline map downloads. onCreate stops any running
 * DownloadMapService and stacks three panels (download, city list, manager) in one layout. It then
 * reads storage figures, initializes the offline map, fills both lists and registers a receiver
 * for connectivity and battery broadcasts. That receiver and the click listeners share this
 * activity's package-visible fields, such as the connection and pause flags, the current city id
 * and the update list. Each pause starts the service and binds it the first time, so it keeps
 * running after the screen is gone; onDestroy unbinds it and drops the receiver.
 */
package com.qualatra.mapui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.sdk.mapapi.map.MKOfflineMap;
import com.qualatra.sdk.mapapi.map.MKOfflineMapListener;
import com.qualatra.treasuremap.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DownloadMapActivity extends Activity implements MKOfflineMapListener {

    MKOfflineMap offlineMap = null;
    private ListView cityList = null;
    private ArrayList cityData = null;
    ArrayList allCities = null;
    CityListAdapter cityAdapter = null;
    DownloadMapAdapter downloadAdapter = null;
    DownloadMapBinder mapBinder;

    ImageButton downloadListButton;
    ImageButton cityListButton;
    ImageButton allUpdateButton;
    ImageButton allDownloadButton;
    ImageButton allPauseButton;
    View downloadPanel;
    View cityPanel;
    View managerPanel;
    private LayoutInflater inflater;
    private LinearLayout mainView;
    private TextView sdCardText;
    private ProgressBar progressBar;

    /**
     * Zero means no city; the network receiver restarts a download only when this is non-zero.
     */
    Integer currentCityId = 0; // 当前正在下载的城市Id
    /**
     * Starts true. The receiver resumes only when this moves from false back to true, so repeated
     * wifi broadcasts restart nothing.
     */
    boolean connected = true;
    /**
     * Never null after setupLists or refreshUpdateInfo, because both replace a null result with an
     * empty list.
     */
    ArrayList updateInfos = null;         // 地图下载信息
    /**
     * In this class only updateStorageInfo changes it, and only to false.
     */
    boolean diskSpaceEnough = true;
    boolean updateAvailable = false;
    boolean pausedByNetwork = false;
    boolean autoDownloading = false;
    HashSet expandedCities;
    HashSet openedCities;
    HashSet downloadingCities;
    int selectedCityId;
    private BroadcastReceiver networkReceiver;
    /**
     * Null until the first onPause binds the service; onDestroy unbinds only when it is set.
     */
    private ServiceConnection serviceConnection;

    private View.OnClickListener buttonListener = new DownloadMapClickListener(this);

    /**
     * Needs offlineMap initialized and cityPanel and managerPanel inflated. It reads lists from
     * the offline map and finds its list views inside the panels.
     */
    private void setupLists() {     
        // 所有支持离线地图的城市列表
        cityList = (ListView)cityPanel.findViewById(R.id.listViewcity);
        cityData = this.offlineMap.getOfflineCityList();
        // Both fields refer to the same list object, so a change made through one is seen through
        // the other.
        allCities = cityData;
        cityAdapter = new CityListAdapter(this);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new CityExpandClickListener(this));

        //  更新信息
        updateInfos = offlineMap.getAllUpdateInfo();
        // A null result becomes an empty list so later code can call size() and iterate without
        // checks.
        if (updateInfos == null) {
            updateInfos = new ArrayList();
        }
        ListView listview = (ListView)managerPanel.findViewById(R.id.downloadlistview);
        downloadAdapter = new DownloadMapAdapter(this);
        listview.setAdapter(downloadAdapter);    
        listview.setOnItemClickListener(new DownloadedCityClickListener(this));  

        // When any download entries exist, the manager panel replaces the initial download panel.
        if (updateInfos != null && updateInfos.size() != 0) {
            downloadPanel.setVisibility(View.GONE);
            managerPanel.setVisibility(View.VISIBLE);
            cityPanel.setVisibility(View.GONE);
        }
    }

    /**
     * 获取SD卡上剩余空间
     *
     */
    final long getAvailableSpaceMb() {
        // Integer division truncates at each step. For example, 25,000 available blocks of 4,096
        // bytes are 102,400,000 bytes, which gives 100,000 KB and then 97 MB. Unlike
        // updateStorageInfo, this does not check the mount state.
        android.os.StatFs fs = new android.os.StatFs(android.os.Environment.getExternalStorageDirectory().getPath());
        long blockSize = fs.getBlockSize();  
        long availableBlocks = fs.getAvailableBlocks();
        return availableBlocks * blockSize / 1024/ 1024;
    }

    /**
     * 刷新离线地图更新信息
     *
     */
    public void refreshUpdateInfo() {        
        // Reloads the whole list from the offline map and redraws the manager list. Both the
        // network receiver and onGetOfflineMapState call this.
        updateInfos = offlineMap.getAllUpdateInfo();
        if (updateInfos == null) {
            updateInfos = new ArrayList();
        }
        downloadAdapter.notifyDataSetChanged();
    }

    protected void updateStorageInfo(){
        String status = android.os.Environment.getExternalStorageState();  
        // With no mounted external storage, the text, the progress bar and the low-space warning
        // are all left untouched.
        if (android.os.Environment.MEDIA_MOUNTED.equals(status)==false) return;
        File sdcardDir =android.os.Environment.getExternalStorageDirectory();  
        android.os.StatFs sf = new android.os.StatFs(sdcardDir.getPath());  
        long blockSize = sf.getBlockSize();  
        long blockCount = sf.getBlockCount();  
        long availCount = sf.getAvailableBlocks();  

        DecimalFormat df = new DecimalFormat("#.##");//设置保留位数
        long availSize  = availCount*blockSize/1024/1024;
        String availString = availSize +"MB";
        // Above 1024 MB the figure is shown in GB with up to two decimals: 1,536 MB becomes 1.5GB
        // and 2,048 MB becomes 2GB.
        if (availSize  > 1024) {
            availString = df.format(availSize *1.0/1024)+"GB";
        }
        long totalSize  = blockCount*blockSize/1024/1024;
        String totalString = totalSize  +"MB";
        if (totalSize  > 1024) {
            totalString = df.format(totalSize *1.0/1024)+"GB";
        }
        sdCardText.setText("剩余空间:"+availString+"/总空间:"+totalString);
        // Used percentage. The integer division happens before rounding, so 667 used of 1,000
        // blocks gives 66, not 67. A block count of zero throws ArithmeticException.
        long per = Math.round((blockCount-availCount)*100/blockCount);
        progressBar.setProgress((int)per );
        // Same megabyte figure as availSize. Below 100 the flag is cleared, the text turns red and
        // a toast is shown; nothing here sets the flag back to true.
        if ((availCount*blockSize ) /1024/1024<100) {
            diskSpaceEnough = false;
            sdCardText.setTextColor(Color.RED);
            Toast.makeText(this, "磁盘空间不足100MB！", Toast.LENGTH_SHORT).show(); 
        } 
    }

    /**
     * 注册广播
     *
     * @return void
     */
    public void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();  
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
        // Battery change is a sticky broadcast, so the receiver gets the current battery state as
        // soon as it is registered.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        networkReceiver = new DownloadMapActivityNetworkChangeReceiver(this);  
        registerReceiver(networkReceiver, filter);  
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The intent only names the service class for stopService. The scan below stops a running
        // instance whose class name matches, before this screen builds its own offline map.
        Intent intent = new Intent(this, DownloadMapService.class);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (int j = 0; j < services.size(); j++) {
            RunningServiceInfo serviceInfo = (RunningServiceInfo) services.get(j);

            if ("com.qualatra.mapui.DownloadMapService".equals(serviceInfo.service.getClassName())) {
                stopService(intent);
            }
        }       

        // Must come before setContentView.
        this.requestWindowFeature (Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.downloadmap);
        RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.downloadmap_relativeLayout);
        TextView caption = (TextView) titleBar.findViewById(R.id.tv_downloadmap_headCaption);
        caption.setVisibility(View.VISIBLE);

        ImageButton backButton = (ImageButton) titleBar.findViewById(R.id.btn_downloadmap_leftTop);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(buttonListener);
        mainView = (LinearLayout)findViewById(R.id.downloadmap_mainview);
        inflater = LayoutInflater.from(this);
        downloadPanel = inflater.inflate(R.layout.downloadmap_view, null);
        mainView.addView(downloadPanel);
        // The panels are added in order to one LinearLayout. The city and manager panels start
        // INVISIBLE, which, unlike GONE, still takes up their space.
        cityPanel = inflater.inflate(R.layout.downloadmap_ctiylist, null);
        cityPanel.setVisibility(View.INVISIBLE);
        mainView.addView(cityPanel);
        sdCardText = (TextView) cityPanel.findViewById(R.id.buttom_sdtext);
        progressBar = (ProgressBar) cityPanel.findViewById(R.id.buttom_sdbar);

        // Runs after the city panel is inflated because it writes into sdCardText and progressBar,
        // which are found there.
        updateStorageInfo();

        managerPanel = inflater.inflate(R.layout.downloadmap_manager, null);
        managerPanel.setVisibility(View.INVISIBLE);
        mainView.addView(managerPanel);

        downloadListButton = (ImageButton) titleBar.findViewById(R.id.btn_downloadlist);
        cityListButton = (ImageButton) titleBar.findViewById(R.id.btn_citylist);

        allUpdateButton = (ImageButton) managerPanel.findViewById(R.id.all_update);
        allDownloadButton = (ImageButton) managerPanel.findViewById(R.id.all_download);
        allPauseButton = (ImageButton) managerPanel.findViewById(R.id.all_pause);

        // The three bulk-action buttons start disabled.
        allUpdateButton.setEnabled(false);
        allDownloadButton.setEnabled(false);
        allPauseButton.setEnabled(false); 

        downloadListButton.setOnClickListener(buttonListener);
        cityListButton.setOnClickListener(buttonListener);  
        allUpdateButton.setOnClickListener(buttonListener);
        allDownloadButton.setOnClickListener(buttonListener);
        allPauseButton.setOnClickListener(buttonListener);  

        offlineMap = new MKOfflineMap(null);
        if (offlineMap != null) {

            // init runs before setupLists, which reads the city list and the update info from this
            // object.
            offlineMap.init(this);

            setupLists();
        }
        // Registered last because its connectivity branch walks downloadAdapter and calls
        // offlineMap, which are both set above.
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy()
    {
        // Drops the receiver registered in onCreate, and unbinds the service only if onPause bound
        // it.
        unregisterReceiver(networkReceiver);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Only type 1 reloads the update list; every other type is ignored, and state is never
        // read.
        switch (type) {
        case 1:
        {
            refreshUpdateInfo();
        }
        break;
        default:
            break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        boolean ret = false; 
        //点击了返回键 
        if (KeyEvent.KEYCODE_BACK == keyCode) { 
            finish();
            ret = true; 
        } 
        else { 
            ret = super.onKeyDown(keyCode, event); 
        } 
        return ret; 
    } 

    @Override
    protected void onPause()  { 

        Intent i = new Intent(DownloadMapActivity.this, DownloadMapService.class);
        // A started service keeps running after unbinding, so it outlives this screen. It is bound
        // once, on the first pause, and unbound when the screen is destroyed.
        this.startService(i);
        if (serviceConnection == null) {
            serviceConnection = new DownloadServiceConnection(this);
            this.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        super.onPause();
    } 

    @Override
    protected void onResume() {
        super.onResume();
    }
}
