/*
 * Click handler that holds a gen_set_frag and calls its sendBugReport on every tap, ignoring the
 * view.
 */
package io.rendatia.app;

import android.view.View;

/**
 * Button handler that passes the tap to the fragment's bug report flow.
 */
class IssueReportClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        frag.sendBugReport();
    }

    final gen_set_frag frag;

    IssueReportClick(gen_set_frag frag) {
        this.frag = frag;
    }
}
