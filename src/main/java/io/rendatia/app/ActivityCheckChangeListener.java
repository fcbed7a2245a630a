package io.rendatia.app;

import android.widget.CompoundButton;

/**
 * Copies the checkbox into vpnStarted, which the unblock buttons log as remember.
 */
class ActivityCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final float_activity activity;

	ActivityCheckChangeListener(float_activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		activity.vpnStarted = isChecked;
	}

}
