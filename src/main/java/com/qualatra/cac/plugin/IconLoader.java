/*
 * Background task, started by loadIconsAsync, that loads icons for the enabled apps and then the
 * disabled ones.
 */
package com.qualatra.cac.plugin;

class IconLoader implements Runnable {
    final PluginManager manager;

    IconLoader(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadIcons(manager.enabledApps);
        manager.loadIcons(manager.disabledApps);
    }
}
