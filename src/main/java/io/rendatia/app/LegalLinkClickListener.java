/*
 * Toggles the legal section of the unblock activity. When the link is hidden, it reveals the
 * container, the link and the optional wrapper, and wires the link to DmcaLinkClickListener.
 * Otherwise it leaves hiding to the activity.
 */
package io.rendatia.app;

import android.view.View;
import android.widget.TextView;

class LegalLinkClickListener implements View.OnClickListener {
	final unblock_activity activity;

	LegalLinkClickListener(unblock_activity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		TextView legal_link = (TextView) activity.findViewById(R.id.legal_link);
		View legal_container = activity.findViewById(R.id.legal);
		View legal_wrap = activity.findViewById(R.id.legal_wrap);

		if(legal_link.getVisibility()==View.GONE)
		{
			legal_container.setVisibility(View.VISIBLE);
			legal_link.setVisibility(View.VISIBLE);
			legal_link.setOnClickListener(new DmcaLinkClickListener(this));
			// findViewById returns null when the current layout has no such view.
			if (legal_wrap != null)
				legal_wrap.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.hideLegal();
		}
	}
}
