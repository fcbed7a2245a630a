/*
 * Plain holder of public string fields describing one app, with no logic of its own.
 */
package io.rendatia.app;

class AppInfo {
    public String id, name, version, dataDir, apkPath, installer;

    public AppInfo() {}
}
