/*
 * Plain holder for one plugin's install path, launcher activity and service names, and its
 * PackageInfo.
 */
package com.dralero.ctsm.plugin;

import android.content.pm.PackageInfo;

public class PluginItem {
    // 插件安装路径
    public String pluginPath;
    // 插件启动的activity名字
    public String launcherActivityName;
    // 插件启动的service名字
    public String launcherServiceName;
    // 插件PackageInfo
    public PackageInfo packageInfo;
}
