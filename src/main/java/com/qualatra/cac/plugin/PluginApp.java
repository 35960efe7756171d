/*
 * Holds one plugin entry from the server list together with its local install state and its icon
 * bitmap. PluginManager.parseList creates each instance and sets the URLs, description and flags.
 * loadIcons later fills in the icon from the cache or the network.
 */
package com.qualatra.cac.plugin;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PluginApp implements Serializable {
    private String name;
    private Bitmap icon;
    private String pkgName;
    private String description;
    /**
     * Until set, an app counts as not installed, not updatable and enabled, with empty URLs and a
     * null description and icon.
     */
    private boolean installed=false;
    private boolean updatable=false;
    private boolean enabled=true;
    private String apkUrl="";
    private String iconUrl="";

    public String getPkgName() {
        return pkgName;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public String getName() {
        return name;
    }

    /**
     * Name and package are fixed here and have no setters; the package also keys the icon cache
     * file.
     */
    public PluginApp(String name, String pkgName) {
        icon=null;
        this.pkgName =pkgName;
        this.name=name;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
