/*
 * Store-button handler for the rate dialog. It opens the store listing named by the hosting
 * activity's package, logs "rate_us_on_google_play", then dismisses the dialog.
 */
package io.rendatia.app;

import android.view.View;
import android.view.View.OnClickListener;

class RateDialogGooglePlayListener implements OnClickListener
{
    final rate_dialog dialog;
    
    RateDialogGooglePlayListener(rate_dialog dialog) {
        this.dialog = dialog; }
    
    @Override
    public void onClick(View v)
    {
        util.openStorePage(
            dialog.getActivity(), dialog.getActivity().getPackageName());
        util.logEvent("rate_us_on_google_play", "");
        dialog.dismiss();
    }
}
