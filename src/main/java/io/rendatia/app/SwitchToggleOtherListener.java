/*
 * Inverts the held SwitchCompat whenever the clicked view is tapped, which in turn triggers
 * whatever change listener that switch has.
 */
package io.rendatia.app;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

class SwitchToggleOtherListener implements View.OnClickListener {
	final web_set_frag fragment;
	final SwitchCompat toggle;

	SwitchToggleOtherListener(web_set_frag fragment, SwitchCompat toggle) {
		this.fragment = fragment;
		this.toggle = toggle;
	}

	@Override
	public void onClick(View view) {
		toggle.setChecked(!toggle.isChecked());
	}
}
