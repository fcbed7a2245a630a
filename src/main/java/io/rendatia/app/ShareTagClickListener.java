/*
 * Opens the link stored as the clicked view's tag; the tag must be a String or the cast throws.
 */
package io.rendatia.app;

import android.view.View;

class ShareTagClickListener implements View.OnClickListener {
	final unblock_activity activity;

	ShareTagClickListener(unblock_activity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		String tag = (String) view.getTag();
		util.openLink(activity, tag);
	}
}
