// Stand-in for the embedded web browser's UI helpers (outside code that can't be had): a message
// dialog and dp to px.
package acr.browser.lightning;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

public class gn {
    public static void a(FragmentActivity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show();
    }

    public static int a(FragmentActivity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
