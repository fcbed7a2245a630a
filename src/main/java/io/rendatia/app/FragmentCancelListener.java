/*
 * Sets the fragment's updateCheckCancelled flag when the dialog is cancelled, which makes
 * ProgressDoneCallback skip dismissing and showing dialogs.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class FragmentCancelListener implements DialogInterface.OnCancelListener
{
	final gen_set_frag fragment;

	FragmentCancelListener(gen_set_frag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		this.fragment.updateCheckCancelled = true;
	}

}
