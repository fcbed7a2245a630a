/*
 * Dialog click handler whose body is empty; the stored fragment is never read.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final gen_set_frag fragment;

	NoOpClickListener(gen_set_frag fragment)

	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
