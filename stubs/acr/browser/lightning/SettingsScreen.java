// Stand-in for the embedded web browser's bookmark and advanced settings screens (outside code
// that can't be had): a plain screen that shows the title it was opened with.
package acr.browser.lightning;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SettingsScreen extends Activity {
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title);
        TextView text = new TextView(this);
        text.setText(title);
        setContentView(text);
    }
}
