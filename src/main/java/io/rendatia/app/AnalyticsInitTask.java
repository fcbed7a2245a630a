/*
 * Flushes the log, then creates the shared analytics tracker in the activity's static tracker
 * field; a NullPointerException from the analytics library is sent as an event instead of
 * propagating.
 */
package io.rendatia.app;

import com.google.android.gms.analytics.GoogleAnalytics;

class AnalyticsInitTask implements Runnable
    {

        final browser_activity activity;

        AnalyticsInitTask(browser_activity activity) { this.activity = activity; }

        @Override
        public void run()
        {
            util.flushLog();
            try
            {
                browser_activity.tracker = GoogleAnalytics.getInstance(activity).newTracker("UA-00000000-0");
            }
            catch (NullPointerException e) { util.sendEvent("googleanalytics_getinstace_nullpointerexception", ""); }
        }
    }
