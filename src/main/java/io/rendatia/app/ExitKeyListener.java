/*
 * Finishes the activity on the back key; returning false keeps every key, back included, going to
 * the dialog's default handling.
 */
package io.rendatia.app;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitKeyListener implements DialogInterface.OnKeyListener
    {
        final browser_activity activity;

        ExitKeyListener(browser_activity activity) { this.activity = activity; }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                activity.finish();
            return false;
        }
    }
