/*
 * Share button handler in rate_dialog: it opens the link held in the clicked view's tag, reports
 * the stored star count, such as rate_share_4_stars, and dismisses the dialog.
 */
package io.rendatia.app;

import android.view.View;

class RateShareClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        util.openLink(owner.getActivity(), (String) v.getTag());
        util.reportEvent("rate_share_" + owner.prefs.getInt(AppConfig.rateUsStars) + "_stars", "");
        owner.dismiss();
    }

    final rate_dialog owner;

    RateShareClick(rate_dialog owner) {
        this.owner = owner;
    }
}
