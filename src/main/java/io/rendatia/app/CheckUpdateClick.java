package io.rendatia.app;

import android.view.View;

/**
 * Button handler that passes the tap straight to the fragment's update check.
 */
class GenSetFragClickA implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        frag.checkForUpdate();
    }

    final gen_set_frag frag;

    GenSetFragClickA(gen_set_frag frag) {
        this.frag = frag;
    }
}
