/*
 * Closes the rate dialog from its close control, logging "rate_us_close_x" before dismissing it.
 */
package io.rendatia.app;

import android.view.View;
import android.view.View.OnClickListener;

class RateDialogCloseListener implements OnClickListener
{
    final rate_dialog dialog;
    
    RateDialogCloseListener(rate_dialog dialog) { this.dialog = dialog; }
    
    @Override
    public void onClick(View v)
    {
        util.logEvent("rate_us_close_x", "");
        dialog.dismiss();
    }
}
