/*
 * Tracks the billing service binding on the activity. Connecting stores the service, sets
 * billingBound and refreshes billing; disconnecting clears both fields.
 */
package io.rendatia.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {
    final browser_activity activity;

    BillingServiceConnection(browser_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.billingService = null;
        activity.billingBound = false;
    }

    /**
     * Billing is refreshed only after both fields are set, so refreshBilling sees the bound state.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        browser_activity.log(7, "billing concected");
        activity.billingService = com.a.a.a.b.a(service);
        activity.billingBound = true;
        activity.refreshBilling(false);
    }
}
