/*
 * Opens the store listing for this app's own package name through util.openAppStore, from the
 * fragment's activity.
 */
package io.rendatia.app;

import android.view.View;

/**
 * The version row opens this app's store page, where its versions are.
 */
class VersionRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    VersionRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        util.openAppStore(fragment.activity, fragment.activity.getPackageName());
    }
}
