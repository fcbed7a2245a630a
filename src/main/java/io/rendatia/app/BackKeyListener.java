/*
 * Finishes the activity when the back key reaches a dialog; returning false leaves every key, back
 * included, to the dialog's own default handling.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
    {
        final browser_activity activity;

        BackKeyListener(browser_activity activity) { this.activity = activity; }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                activity.finish();
            return false;
        }
    }
