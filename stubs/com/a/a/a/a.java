// Stand-in for the in-app billing service interface (Google Play's billing, not served by any
// registry). See b for what it answers.
package com.a.a.a;

import android.os.Bundle;

public interface a {
    /**
     * The in-app purchases of packageName: RESPONSE_CODE 0 and INAPP_PURCHASE_ITEM_LIST, the
     * product ids bought.
     */
    Bundle getPurchases(String packageName);
}
