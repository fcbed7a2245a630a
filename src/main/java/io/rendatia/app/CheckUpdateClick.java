/*
 * Click handler that holds a gen_set_frag and calls its checkForUpdate on every tap, ignoring the
 * view.
 */
package io.rendatia.app;

import android.view.View;

/**
 * Button handler that passes the tap straight to the fragment's update check.
 */
class CheckUpdateClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        frag.checkForUpdate();
    }

    final gen_set_frag frag;

    CheckUpdateClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
