/*
 * Opens the link held in the clicked view's tag, which must be a String or the cast throws.
 */
package io.rendatia.app;

import android.view.View;

class TagClickListener implements View.OnClickListener
{
	final gen_set_frag fragment;

	TagClickListener(gen_set_frag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		util.openLink(this.fragment.getActivity(),
				(String) v.getTag());
	}

}
