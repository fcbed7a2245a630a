/*
 * Positive-button handler for the auth error dialog that cancels the dialog it is attached to.
 */
package io.rendatia.app;

import android.content.DialogInterface;

class AuthErrorDialogClick implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    final AuthRequest owner;

    AuthErrorDialogClick(AuthRequest owner) {
        this.owner = owner;
    }
}
