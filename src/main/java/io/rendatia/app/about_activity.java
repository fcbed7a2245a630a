/*
 * Hosts the about layout under an action bar titled with the about string. It records foreground
 * state in AppStateStore on resume and pause, and turns off the exit transition on finish.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

public class about_activity extends ActionBarActivity {

    private AppStateStore appState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);
        appState = new AppStateStore(this);

        getSupportActionBar().setTitle(R.string.about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero resources disable the window animation; the call has to follow finish.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // The foreground flag is cleared before the superclass pause and set before the superclass
        // resume.
        appState.setFlag(AppStateStore.appForeground, false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        appState.setFlag(AppStateStore.appForeground, true);
        super.onResume();
    }
}
