/*
 * Click handler that builds an intent for lum_auth_activity with the fragment's activity as
 * context and starts it through the fragment.
 */
package io.rendatia.app;

import android.content.Intent;
import android.view.View;

class LumAuthClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(frag.getActivity(), lum_auth_activity.class);
        frag.startActivity(intent);
    }

    final gen_set_frag frag;

    LumAuthClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
