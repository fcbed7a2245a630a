/*
 * Stores the fullscreen switch state as the boolean "fullscreen" through the fragment's shared
 * editor; apply() writes in the background without blocking the UI thread.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

class FullscreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final web_set_frag fragment;

    FullscreenToggleListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        fragment.editor.putBoolean("fullscreen", isChecked);
        fragment.editor.apply();
    }
}
