package io.rendatia.app;

import android.widget.CompoundButton;

/**
 * Copies the checkbox into remember, which the unblock buttons log and act on.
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
		activity.remember = isChecked;
	}

}
