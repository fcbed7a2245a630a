/*
 * A second dialog click handler with an empty body; it keeps the fragment reference but never uses
 * it.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	final gen_set_frag fragment;

	NoOpClickListener2(gen_set_frag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}

}
