/*
 * Click handler that passes an empty link to util.openLink, using the fragment's activity.
 */
package io.rendatia.app;

import android.view.View;

class EmptyTagClickListener implements View.OnClickListener
{
	final gen_set_frag fragment;

	EmptyTagClickListener(gen_set_frag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		util.openLink(this.fragment.getActivity(), "");
	}

}
