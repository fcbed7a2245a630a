/*
 * Five-star handler for the rate dialog. It opens the store page for the hosting activity's own
 * package, logs the event, then dismisses the dialog.
 */
package io.rendatia.app;

import android.view.View;
import android.view.View.OnClickListener;

class RateDialogFiveStarsListener implements OnClickListener
{
    final rate_dialog dialog;
    
    RateDialogFiveStarsListener(rate_dialog dialog) {
        this.dialog = dialog; }
    
    @Override
    public void onClick(View v)
    {
        util.openStorePage(
            dialog.getActivity(), dialog.getActivity().getPackageName());
        util.logEvent("rate_us_5_stars", "");
        dialog.dismiss();
    }
}
