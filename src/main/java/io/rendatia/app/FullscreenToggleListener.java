package io.rendatia.app;

import android.widget.CompoundButton;

class FullscreenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final web_set_frag fragment;

    FullscreenToggleListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        fragment.editor.putBoolean("fullscreen", b);
        fragment.editor.apply();
    }
}
