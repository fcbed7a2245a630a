/*
 * Handles the negative answer to the unblock suggestion. It logs the remember choice, adds the app
 * to the disabled-suggestion set when remember is on, then closes the activity.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class UnblockSuggestNoListener implements DialogInterface.OnClickListener
{
	final float_activity activity;

	UnblockSuggestNoListener(float_activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		util.logEvent(5, "user_click_unblock_suggest_no", "{\"remember\":\"" + activity.remember + "\"}");
		if (activity.remember)
			activity.prefs.addToStringSet(AppConfig.disableUnblockSuggestByApp, activity.apkId);
		activity.finish();
	}

}
