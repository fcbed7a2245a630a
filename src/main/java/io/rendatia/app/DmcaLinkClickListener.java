/*
 * Opens a fixed legal page address via util.openUrl when the link revealed by
 * LegalLinkClickListener is tapped.
 */
package io.rendatia.app;

import android.view.View;

class DmcaLinkClickListener implements View.OnClickListener {
	final LegalLinkClickListener parent;

	DmcaLinkClickListener(LegalLinkClickListener parent) {
		this.parent = parent;
	}

	@Override public void onClick(View view) {
		util.openUrl(parent.activity, "http://vendor.example/legal/dmca");
	}
}
