/*
 * Shows the size of the cache directory and of the configuration path, and lets the user delete
 * either one. onCreate measures both and formats them through formatSize. The two click handlers
 * run the same sequence. When the vpnNeeded preference is set, a handler first turns it off and
 * rewrites vpnNeededStamp. It then polls AppStateStore until svcUp clears, and gives up with a
 * message if it stays set. After deleting, each handler reopens the log, zeroes the shown size,
 * resets stats and reports an event, then restores vpnNeeded if it was on.
 */
package io.rendatia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class space extends Activity {
    private AppConfig prefs;
    private TextView cacheSizeView;
    private TextView confSizeView;
    private AppStateStore appState;

    private static int log(int level, String msg){ return util.log("space", level, msg); }

    private static String formatSize(long size) {
        String hrSize;
        // Sizes below one KiB are shown as whole bytes, e.g. 512 gives "512 B".
        if (size<1024)
            hrSize = size+" B";
        else {
            // The exponent is the floor of the base-1024 logarithm, and it picks both the divisor
            // and the unit letter. For example, 1536 gives exp 1, so 1536/1024 is shown as "1.50
            // KB".
            int exp =(int)(Math.log(size)/Math.log(1024));
            hrSize = String.format("%.2f %cB", size / Math.pow(1024, exp),"KMGTPE".charAt(exp-1));
        }
        return hrSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        util.initActivity(this);

        prefs = new AppConfig(this);
        appState = new AppStateStore(this);
        log(7, "started");
        setContentView(R.layout.space);
        cacheSizeView = (TextView)findViewById(R.id.cache_size);
        confSizeView = (TextView)findViewById(R.id.conf_size);
        File cacheDir = getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is measured instead.
        if (cacheDir==null)
            cacheDir = getCacheDir();
        cacheSizeView.setText(formatSize(util.dirSize(cacheDir)));
        confSizeView.setText(formatSize(util.pathSize(util.getConfDir(this))));
    }

    @Override
    public void onDestroy(){
        log(7, "shutdown");
        util.releaseActivity();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The screen view is sent only when the shared tracker has been created.
        if(browser_activity.tracker != null) {
            browser_activity.tracker.setScreenName("org.acme.space");
            browser_activity.tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
    }

    // waits for the service to go down, up to 70 polls of 100ms
    private int waitForServiceDown() {
        int cnt = 0;
        while (cnt++<70 && appState.isSet(AppStateStore.svcUp))
            util.sleep(100);
        // The check after the loop means a service that stopped on the last poll still counts as
        // success. Otherwise the user sees a message and the method returns -1.
        if (appState.isSet(AppStateStore.svcUp)){
            util.showMessage(this, "failed killing svc");
            return -1;
        }
        return 0;
    }

    private void resetStats(){
        util.resetStats(getApplicationContext());
    }


    public void on_click_btn_cache(View v){

        boolean vpnNeeded = prefs.readBoolean(AppConfig.vpnNeeded);
        if (vpnNeeded) {
            // Clears vpnNeeded and rewrites its stamp before waiting on svcUp. If the wait fails,
            // the handler returns with vpnNeeded still off.
            prefs.writeBoolean(AppConfig.vpnNeeded, false);
            prefs.reset(AppConfig.vpnNeededStamp);
            prefs.writeBoolean(AppConfig.vpnNeededStamp, true);
            if (waitForServiceDown()!=0)
                return;
        }
        File dir = getExternalCacheDir();
        if (dir != null)
            util.deleteDir(dir);
        // Both the external and the internal cache are deleted, along with the external files
        // directory.
        util.deleteDir(getCacheDir());
        dir = getExternalFilesDir(null);
        if (dir != null)
            util.deleteDir(dir);
        util.openLog();
        // The label is set to zero directly rather than by measuring the directory again.
        cacheSizeView.setText(formatSize(0));
        resetStats();
        util.reportEvent("clearing_cache", "");
        if (vpnNeeded) {
            // Restores vpnNeeded only when it was on at entry, with a fresh stamp written the same
            // way.
            prefs.writeBoolean(AppConfig.vpnNeeded, true);
            prefs.reset(AppConfig.vpnNeededStamp);
            prefs.writeBoolean(AppConfig.vpnNeededStamp, true);
        }
    }

    public void on_click_btn_conf(View v){
        boolean vpnNeeded = prefs.readBoolean(AppConfig.vpnNeeded);
        if (vpnNeeded) {
            prefs.writeBoolean(AppConfig.vpnNeeded, false);
            prefs.reset(AppConfig.vpnNeededStamp);
            prefs.writeBoolean(AppConfig.vpnNeededStamp, true);
            if (waitForServiceDown()!=0)
                return;
        }
        // Same stop, wait and restore sequence as the cache handler, but this one deletes the
        // configuration path.
        util.deletePath(util.getConfDir(this));
        util.openLog();
        confSizeView.setText(formatSize(0));
        resetStats();
        util.reportEvent("clearing_data", "");
        if (vpnNeeded) {
            prefs.writeBoolean(AppConfig.vpnNeeded, true);
            prefs.reset(AppConfig.vpnNeededStamp);
            prefs.writeBoolean(AppConfig.vpnNeededStamp, true);
        }
    }
}
