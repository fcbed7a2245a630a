/*
 * A TypedPrefStore over the "states" preferences whose static keys name each device or screen
 * event. loadValue maps a stored name back to its key through AppStateKey.registry, so a name with
 * no matching key resolves to null.
 */
package io.rendatia.app;

import android.content.Context;

/**
 * Device and screen states written by the receivers and read by the service. Each key registers
 * itself in AppStateKey.registry when this class loads.
 */
public class States extends TypedPrefStore {

    /**
     * Each constructor call adds its key to the registry. The keys therefore exist as soon as
     * States is first touched, before any instance is built. Adding a new state takes only one
     * more line here with its own name.
     */
    public static final AppStateKey appHidden = new AppStateKey("app_hidden");
    public static final AppStateKey appShown = new AppStateKey("app_shown");
    public static final AppStateKey batteryLevel = new AppStateKey("battery_level");
    public static final AppStateKey inCall = new AppStateKey("in_call");
    public static final AppStateKey mobile = new AppStateKey("mobile");
    public static final AppStateKey networkChange = new AppStateKey("network_change");
    public static final AppStateKey notifHidden = new AppStateKey("notif_hidden");
    public static final AppStateKey notifShown = new AppStateKey("notif_shown");
    public static final AppStateKey onBattery = new AppStateKey("on_battery");
    public static final AppStateKey routeChange = new AppStateKey("route_change");
    public static final AppStateKey screenOff = new AppStateKey("screen_off");
    public static final AppStateKey screenOn = new AppStateKey("screen_on");
    public static final AppStateKey userPresent = new AppStateKey("user_present");
    public static final AppStateKey wifi = new AppStateKey("wifi");

    public States(Context context) {
        super(context, "states");
    }

    @Override
    protected Object loadValue(String name) {
        return AppStateKey.registry.get(name);
    }
}
