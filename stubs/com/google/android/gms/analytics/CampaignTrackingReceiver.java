// Stand-in for Google Play services' install referrer receiver: keeps the referrer of the last
// INSTALL_REFERRER broadcast it was handed.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    public static volatile String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()))
            referrer = intent.getStringExtra("referrer");
    }
}
