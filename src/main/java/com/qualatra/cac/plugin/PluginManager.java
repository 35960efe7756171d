/*
 * Keeps one shared plugin catalogue. refresh starts PluginListFetcher on a new thread when the
 * network is up. Its reply comes back through handler to ResponseHandler, which calls parseList.
 * parseList sorts the apps into lists and starts IconLoader to fill in their icons. The lists are
 * package fields that these helpers read and write directly, and listener receives the results.
 */
package com.qualatra.cac.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.qualatra.cac.net.CryptoUtil;
import com.qualatra.cac.net.NetUtils;

public class PluginManager {
    public static String cacheDir = Environment.getExternalStorageDirectory()+ "/ExampleApp/cache/";
    private static PluginManager instance =null;
    PluginListener listener;
    private Context context;

    static String appKey ="YOUR_APP_KEY";

    ArrayList enabledApps=null;
    ArrayList disabledApps=null;
    private ArrayList installedApps;
    private ArrayList notInstalledApps;

    boolean listLoaded =false;

    /**
     * Created with the instance and bound to the constructing thread's Looper, so the first
     * getInstance call must run on a Looper thread; ResponseHandler and listener then run there.
     */
    Handler handler=new Handler(new ResponseHandler(this));

    private PluginManager(Context ctx) {
        enabledApps=new ArrayList();
        disabledApps=new ArrayList();
        installedApps =new ArrayList();
        notInstalledApps =new ArrayList();
        setContext(ctx);
        createCacheDir();
    }



    /**
     * Double-checked creation; on every later call the given context replaces the stored one,
     * which parseList then uses for version lookups.
     */
    public static PluginManager getInstance(Context context) {
        if(instance ==null) {
            synchronized (PluginManager.class) {
                if(instance ==null) {
                    instance =new PluginManager(context);
                }
            }
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    // uses the cached icon unless an update is pending, otherwise downloads and caches it
    void loadIcons(ArrayList list) {
        for (int i=0;i<list.size();i++) {
            PluginApp app = (PluginApp)list.get(i);
            // The cache name depends only on the hashed package name, so a redownloaded icon
            // overwrites the old file.
            String filename= cacheDir+ CryptoUtil.hash(app.getPkgName())+".png";

            File file=new File(filename);
            if (file.exists()&&!app.isUpdatable()) {
                try {
                    Bitmap bmp = BitmapFactory.decodeFile(filename);
                    // A file that fails to decode leaves the icon unset and is not refetched.
                    if(bmp!=null) app.setIcon(bmp);
                }catch (Exception ex) {

                }
            } else {
                Bitmap bmp= NetUtils.downloadBitmap(app.getIconUrl());
                if(bmp!=null) {
                    app.setIcon(bmp);
                    NetUtils.saveBitmap(bmp,filename,100);
                }
            }

        }

    }

    /**
     * Rebuilds all four lists from body.list, so each app goes into exactly one of installed or
     * notInstalled and one of enabled or disabled. A JSONException midway leaves the entries
     * parsed so far and skips icon loading.
     */
    void parseList(JSONObject json) {
        try {
            JSONObject body = json.getJSONObject("body");
            JSONArray array = (JSONArray)body.get("list");
            enabledApps.clear();
            disabledApps.clear();
            installedApps.clear();
            notInstalledApps.clear();
            for (int i=0;i<array.length();i++) {
                JSONObject obj=(JSONObject)array.get(i);
                String name=obj.getString("name");
                String pkg=obj.getString("pkgname");
                String descp=obj.getString("descp");
                int iEnable=obj.getInt("enable");
                int version=obj.getInt("version");
                String apkurl=obj.getString("apkurl");
                String iconurl=obj.getString("iconurl");


                PluginApp app = new PluginApp(name, pkg);
                app.setDescription(descp);
                app.setApkUrl(apkurl);
                app.setIconUrl(iconurl);
                // enable 0 means enabled; any other value puts the app in disabledApps.
                app.setEnabled(iEnable==0);

                // A code of -1 means the package is not installed. For example, server version 5
                // against installed 3 marks the app updatable, while 3 against 3 does not.
                int pkgcode= NetUtils.getAppVersionCode(context,pkg);
                if(pkgcode ==-1) {
                    app.setInstalled(false);
                    notInstalledApps.add(app);
                } else {
                    app.setInstalled(true);
                    if(version>pkgcode) {
                        app.setUpdatable(true);
                    }
                    installedApps.add(app);
                }

                if(app.isEnabled()) enabledApps.add(app);
                else disabledApps.add(app);
            }
            loadIconsAsync();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    private void setContext(Context context) {
        this.context = context;
    }

    private void createCacheDir() {
        File file=new File(cacheDir);
        if(!file.exists()) file.mkdirs();
    }

    /**
     * Without a network nothing starts and no listener callback fires.
     */
    private void requestPluginList() {
        if(NetUtils.isNetworkAvailable(context)) {
            Thread thread=new Thread(new PluginListFetcher(this));
            thread.start();
        }
    }

    private void loadIconsAsync() {
        Thread thread=new Thread(new IconLoader(this));
        thread.start();
    }

    public void refresh() {
        requestPluginList();
    }

    public void setListener(PluginListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, which a later parseList clears and refills.
     */
    public ArrayList getEnabledApps() {
        return enabledApps;
    }
}
