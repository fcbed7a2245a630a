/*
 * Button handler of the no-internet dialog; whichever button was pressed, it only dismisses the
 * dialog.
 */
package io.rendatia.app;

import android.content.DialogInterface;

/**
 * Closes the no-internet dialog; the item is left as it was.
 */
class NoInternetDismissListener implements DialogInterface.OnClickListener {
    final AppItem item;

    NoInternetDismissListener(AppItem item) {
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
