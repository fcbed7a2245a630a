/*
 * Click handler that starts help_proj_activity, using the activity of the gen_set_frag it holds as
 * context.
 */
package io.rendatia.app;

import android.content.Intent;
import android.view.View;

class HelpProjClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        frag.startActivity(new Intent(frag.getActivity(), help_proj_activity.class));
    }

    final gen_set_frag frag;

    HelpProjClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
