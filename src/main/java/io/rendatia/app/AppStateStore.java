/*
 * Store of app state built on TypedPrefStore, with the store name "ram" and keys taken from the
 * static AppStateKey constants declared here. Creating those constants fills the AppStateKey
 * registry, and loadValue turns a stored string key back into its key object through that
 * registry. The constructor always runs the superclass constructor, but init runs only for the
 * first instance in the process.
 */
package io.rendatia.app;

import android.content.Context;

public class AppStateStore extends TypedPrefStore {

    /**
     * Set after the first init; read and written only while holding the AppStateStore class lock.
     */
    private static boolean initialized;

    public static final AppStateKey appRunning =
        new AppStateKey("app_running");
    public static final AppStateKey appForeground =
        new AppStateKey("app_foreground");
    public static final AppStateKey svcUp = new AppStateKey("svc_up");
    public static final AppStateKey svcState = new AppStateKey("svc_state");
    public static final AppStateKey apkAddedStamp =
        new AppStateKey("apk_added_stamp");
    public static final AppStateKey sessionKey = new AppStateKey("session_key");
    public static final AppStateKey rulesStamp = new AppStateKey("rules_stamp");
    public static final AppStateKey vpnDown = new AppStateKey("vpn_down");
    public static final AppStateKey vpnSuccess = new AppStateKey("vpn_success");
    public static final AppStateKey svcConnected = new AppStateKey("svc_connected");
    public static final AppStateKey svcRouting = new AppStateKey("svc_routing");
    public static final AppStateKey exeReady = new AppStateKey("exe_ready");
    public static final AppStateKey vpnSvcNeeded = new AppStateKey("vpn_svc_needed");
    public static final AppStateKey usingOldVersion = new AppStateKey("using_old_version");
    public static final AppStateKey isActivePeer = new AppStateKey("is_active_peer");

    @Override
    protected Object loadValue(String key)
    {
        // A name that no AppStateKey constant registered gives null.
        return findState(key);
    }

    public AppStateStore(Context context)
    {
        super(context, "ram");
        // the shared store is initialised only once per process
        synchronized (AppStateStore.class) {
            // Later instances return here and skip init.
            if (initialized)
                return;
            init();
            initialized = true;
        }
    }

    protected AppStateKey findState(String id)
    {
        // The key constants are static fields of this class, so they are already registered before
        // any instance can call this.
        return AppStateKey.registry.get(id);
    }
}
