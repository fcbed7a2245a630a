/*
 * Counts taps on the version text and sets the dbgAdd setting on the eleventh tap that lands
 * within ten seconds of the window's first tap.
 */
package io.rendatia.app;

import android.view.View;

class VersionTapListener implements View.OnClickListener {
    final about_frag fragment;
    VersionTapListener(about_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long now = util.getTimeMs();
        // The window is measured from its first tap, because lastTapTime changes only when a new
        // window starts. A zero time means no window has begun.
        if (fragment.lastTapTime == 0
                || (now - fragment.lastTapTime) > 10 * 1000) {
            fragment.lastTapTime = now;
            fragment.tapCount = 0;
        } else if (fragment.tapCount > 9) {
            fragment.settings.setBoolean(AppConfig.dbgAdd, true);
        }

        fragment.tapCount++;
    }
}
