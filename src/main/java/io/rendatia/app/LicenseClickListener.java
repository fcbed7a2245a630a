/*
 * Opens the license URL in the fragment's activity when clicked.
 */
package io.rendatia.app;

import android.view.View;

class LicenseClickListener implements View.OnClickListener {
    final about_frag fragment;
    LicenseClickListener(about_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        util.openUrl(fragment.getActivity(), util.getLicenseUrl());
    }
}
