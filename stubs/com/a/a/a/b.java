// Stand-in for the in-app billing service's binder side: a(IBinder) hands out a service that
// answers unpaid. Only a test's own call to recordPurchase adds a purchase.
package com.a.a.a;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class b implements a {
    private static final ArrayList<String> purchases = new ArrayList<String>();

    /**
     * Ignores the binder; the real asInterface wraps it in a proxy to Play.
     */
    public static a a(IBinder binder) {
        return new b();
    }

    public static synchronized void recordPurchase(String productId) {
        purchases.add(productId);
    }

    @Override
    public Bundle getPurchases(String packageName) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        synchronized (b.class) {
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(purchases));
        }
        return result;
    }
}
