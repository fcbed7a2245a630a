/*
 * Dialog button handler driven by action JSON: a non-empty play_id opens that Play Store page,
 * otherwise a non-empty link opens as a URL, then always_close decides whether the activity
 * finishes.
 */
package io.rendatia.app;

import android.content.DialogInterface;

import org.json.JSONObject;

class PlayLinkClickListener implements DialogInterface.OnClickListener
    {
        final browser_activity activity;
        final JSONObject actionJson;

        PlayLinkClickListener(browser_activity activity, JSONObject actionJson)
        {
            this.activity = activity;
            this.actionJson = actionJson;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            String play_id = actionJson.optString("play_id");
            String link = actionJson.optString("link");
            // play_id wins when both are set; missing keys read as empty, so with neither set
            // nothing opens.
            if (!play_id.isEmpty())
                util.openPlayStore(activity, play_id);
            else if (!link.isEmpty())
            {
                activity.openUrl(link);
            }
            if (actionJson.optBoolean("always_close"))
                activity.finish();
        }
    }
