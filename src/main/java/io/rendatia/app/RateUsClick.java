/*
 * Rate button handler: it passes the stored star count to util.rateApp, reports for example
 * rate_us_5_stars for 5 stars, and dismisses the dialog.
 */
package io.rendatia.app;

import android.view.View;

class RateUsClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        int stars = owner.prefs.getInt(AppConfig.rateUsStars);
        util.rateApp(owner.getActivity(), stars);
        util.reportEvent("rate_us_" + stars + "_stars", "");
        owner.dismiss();
    }

    final rate_dialog owner;

    RateUsClick(rate_dialog owner) {
        this.owner = owner;
    }
}
