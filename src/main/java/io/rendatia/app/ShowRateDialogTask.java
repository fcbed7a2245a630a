/*
 * Adds a rate dialog fragment unless the activity is going away, checking isFinishing below API 17
 * and isDestroyed, available from API 17, otherwise; commitAllowingStateLoss permits adding after
 * state was saved. The shown event is sent even when nothing is added.
 */
package io.rendatia.app;

import android.os.Build;

class ShowRateDialogTask implements Runnable
    {

        final browser_activity activity;

        ShowRateDialogTask(browser_activity activity) { this.activity = activity; }

        @Override
        public void run()
        {
            rate_dialog rate_popup = new rate_dialog();
            if ((util.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN_MR1
                    && !activity.isFinishing())
                    || (util.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && !activity.isDestroyed()))
                activity.getSupportFragmentManager().beginTransaction()
                    .add(rate_popup, "").commitAllowingStateLoss();
            util.sendEvent("rate_us_popup_showed", "");
        }

    }
