/*
 * Reports the update click, then opens the app store page for this app's own package name, taken
 * from the fragment's activity.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener
{
	final gen_set_frag fragment;

	UpdateClickListener(gen_set_frag fragment)

	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		util.reportEvent("check_for_update_click_update", "");
		util.openAppStore(this.fragment.getActivity(), this.fragment
				.getActivity().getPackageName());
	}

}
