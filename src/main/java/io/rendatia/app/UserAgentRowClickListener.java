package io.rendatia.app;

import android.view.View;

/**
 * Offers the user agents 1 to 4; 4 asks for a custom one. Compile-only placeholder: issue 7 writes it.
 */
class UserAgentRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    UserAgentRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
