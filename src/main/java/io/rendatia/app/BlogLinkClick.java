package io.rendatia.app;

import android.view.View;

/**
 * Click handler that passes a fixed blog address to util.openUrl with the gen_set_frag fragment's
 * activity.
 */
class BlogLinkClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        util.openUrl(frag.getActivity(), "http://vendor.example/blog");
    }

    final gen_set_frag frag;

    BlogLinkClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
