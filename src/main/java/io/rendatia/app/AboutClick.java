/*
 * Click handler that starts about_activity, using the activity of the gen_set_frag it holds as the
 * intent's context.
 */
package io.rendatia.app;

import android.content.Intent;
import android.view.View;

class AboutClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        frag.startActivity(new Intent(frag.getActivity(), about_activity.class));
    }

    final gen_set_frag frag;

    AboutClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
