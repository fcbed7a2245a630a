package io.rendatia.app;

import android.view.View;

class DmcaLinkClickListener implements View.OnClickListener {
	final LegalLinkClickListener parent;

	DmcaLinkClickListener(LegalLinkClickListener parent) {
		this.parent = parent;
	}

	@Override public void onClick(View view) {
		String url = "http://vendor.example/legal/dmca";
		util.openUrl(parent.activity, url);
	}
}
