/*
 * Dialog button handler that finishes the activity only when the action JSON has always_close
 * true; a missing key reads as false, so the activity stays open.
 */
package io.rendatia.app;

import android.content.DialogInterface;

import org.json.JSONObject;

class CloseOnClickListener implements DialogInterface.OnClickListener
    {
        final browser_activity activity;
        final JSONObject actionJson;

        CloseOnClickListener(browser_activity activity, JSONObject actionJson)
        {
            this.activity = activity;
            this.actionJson = actionJson;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            if (actionJson.optBoolean("always_close"))
                activity.finish();
        }
    }
