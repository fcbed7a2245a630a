package io.rendatia.app;

import android.content.DialogInterface;

// Closes the activity when the unblock suggestion dialog is cancelled
class UnblockSuggestCancelListener implements DialogInterface.OnCancelListener
{
	final float_activity activity;

	UnblockSuggestCancelListener(float_activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		util.logEvent(5, "user_click_unblock_suggest_cancel", "");
		// Cancel stores nothing in prefs, unlike No, even when the box is ticked.
		activity.finish();
	}

}
