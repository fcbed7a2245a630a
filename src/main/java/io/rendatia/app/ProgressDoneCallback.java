package io.rendatia.app;

import android.app.ProgressDialog;

class ProgressDoneCallback implements LoginListener
{
	final gen_set_frag fragment;
	final ProgressDialog dialog;

	ProgressDoneCallback(gen_set_frag fragment, ProgressDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onResult(boolean success)
	{
		// Does nothing once the progress dialog was cancelled. success is ignored; only
		// usingOldVersion chooses the dialog.
		if (!this.fragment.updateCheckCancelled)
		{
			this.dialog.dismiss();
			if (this.fragment.counters.getBool(AppStateStore.usingOldVersion))
				this.fragment.showUpdateDialog();
			else
				this.fragment.showNoUpdateDialog();
		}
	}

}
