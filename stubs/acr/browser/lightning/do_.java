// Stand-in for the embedded web browser's constants (outside code that can't be had): b is the
// base folder that downloads go under.
package acr.browser.lightning;

import android.os.Environment;

public class do_ {
    public static final String b = Environment.getExternalStorageDirectory().toString();
}
