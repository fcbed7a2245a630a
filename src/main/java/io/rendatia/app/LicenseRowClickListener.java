/*
 * Row click handler that opens util.getLicenseUrl() through util.openUrl, using the fragment's
 * current activity.
 */
package io.rendatia.app;

import android.view.View;

/**
 * Opens the license page.
 */
class LicenseRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    LicenseRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        util.openUrl(fragment.getActivity(), util.getLicenseUrl());
    }
}
