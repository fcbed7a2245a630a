/*
 * Handles the positive answer to the unblock suggestion. It logs the remember choice, adds the app
 * to the auto-unblock set when remember is on, then calls startVpn without closing the activity.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class UnblockSuggestYesListener implements DialogInterface.OnClickListener
{
	final float_activity activity;

	UnblockSuggestYesListener(float_activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		util.logEvent(5, "user_click_unblock_suggest_yes", "{\"remember\":\"" + activity.remember + "\"}");
		if (activity.remember)
			activity.prefs.addToStringSet(AppConfig.autoUnblockedApps, activity.apkId);
		activity.startVpn();
	}

}
