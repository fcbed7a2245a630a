/*
 * Dialog click listener whose onClick does nothing, so its button only dismisses the dialog.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final AppItem target;

    EmptyClickListener(AppItem appItem) {
        this.target = appItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
