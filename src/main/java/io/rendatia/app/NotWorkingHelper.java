/*
 * Counts the user's not-working clicks and, once enough of them fall within 30 seconds, shows a
 * dialog. Its negative button logs the report through NotWorkingClickListener.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;

public class NotWorkingHelper {
    public String apkName = "";
    private int clickCount = 0;
    private long firstClickTime;
    private String title;

    public NotWorkingHelper(String name, String title) {
        this.apkName = name;
        this.title = title;
    }

    private void showNotWorkingDialog(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(this.title);
        builder.setNegativeButton(R.string.yes_notify_hola, new NotWorkingClickListener(this));
        // The positive button has no listener, so it only closes the dialog; only the negative
        // button reports.
        builder.setPositiveButton(R.string.no, null);
        builder.create().show();
    }

    public void onNotWorkingClick(Activity activity) {
        // count clicks within a 30 second window; the dialog shows on the sixth
        if (this.clickCount == 0 || util.now() - this.firstClickTime > 30000) {
            // The window restarts from the current click when the count is zero or more than 30 s
            // have passed since the first click, so older clicks are dropped.
            this.clickCount = 0;
            this.firstClickTime = util.now();
        }
        if (this.clickCount >= 5) {
            // The count is reset before the dialog is shown, so another report again takes a full
            // run of six clicks: clicks 1 to 5 raise it to 5 and the sixth finds 5.
            this.clickCount = 0;
            showNotWorkingDialog(activity);
            return;
        }
        this.clickCount++;
    }
}
