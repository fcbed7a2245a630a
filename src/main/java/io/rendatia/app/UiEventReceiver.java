/*
 * Turns system broadcasts and default-network callbacks into svc's uiStates. Screen and presence
 * broadcasts set the screenOff and userPresent flags, while network callbacks add to counters. The
 * constructor registers both sources, and unregister must release both before the service goes
 * away. Network callbacks run on the service's main looper, the same thread that receives
 * broadcasts registered without a handler.
 */
package io.rendatia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Handler;

/**
 * svc's own listener of the screen, the user's presence and the network (a change of the network
 * or of its routes counts in networkChange or routeChange), written to its uiStates.
 */
class UiEventReceiver extends BroadcastReceiver {
    final svc service;
    final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) { count(States.networkChange); }

        @Override
        public void onLost(Network network) { count(States.networkChange); }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) { count(States.routeChange); }
    };

    UiEventReceiver(svc service) {
        this.service = service;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        service.registerReceiver(this, filter);
        // The Handler puts the network callbacks on the main thread, so count's read-then-write
        // never races with itself.
        connectivity().registerDefaultNetworkCallback(networkCallback, new Handler(service.getMainLooper()));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    void unregister() {
        service.unregisterReceiver(this);
        connectivity().unregisterNetworkCallback(networkCallback);
    }

    /**
     * A read followed by a write on the same key: a stored 4 becomes 5, so each event changes the
     * value.
     */
    private void count(AppStateKey key) {
        service.uiStates.set(key, service.uiStates.getInt(key) + 1);
    }

    /** The screen going off also ends the user's presence, so the next unlock is news. */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Screen off sets screenOff true and userPresent false, screen on only sets screenOff
        // false, and user present only sets userPresent true.
        boolean off = Intent.ACTION_SCREEN_OFF.equals(action);
        if (off || Intent.ACTION_SCREEN_ON.equals(action))
            service.uiStates.set(States.screenOff, off);
        if (off || Intent.ACTION_USER_PRESENT.equals(action))
            service.uiStates.set(States.userPresent, !off);
    }
}
