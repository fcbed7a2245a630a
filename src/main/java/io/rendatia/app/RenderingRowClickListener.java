package io.rendatia.app;

import android.view.View;

/**
 * Offers the rendering modes 0 to 3. Compile-only placeholder: issue 7 writes it.
 */
class RenderingRowClickListener implements View.OnClickListener {
    final web_set_frag fragment;

    RenderingRowClickListener(web_set_frag fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }
}
