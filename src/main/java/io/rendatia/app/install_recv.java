/*
 * Broadcast receiver that passes each intent it gets straight to a new Google Analytics
 * CampaignTrackingReceiver.
 */
package io.rendatia.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class install_recv extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
