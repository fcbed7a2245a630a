package io.rendatia.app;

import android.view.View;

/**
 * Click handler that opens the faq page's android anchor under util.getBaseUrl from the fragment's
 * activity.
 */
class FaqLinkClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        util.openUrl(frag.getActivity(), util.getBaseUrl() + "/faq#android");
    }

    final gen_set_frag frag;

    FaqLinkClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
