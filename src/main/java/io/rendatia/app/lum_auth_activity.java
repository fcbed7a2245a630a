/*
 * Hosts the account form and keeps an AppConfig with an AuthBackPressedListener registered on it
 * from onCreate to onDestroy.
 */
package io.rendatia.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

/**
 * The proxy account screen, hosting lum_auth_frag. It leaves once an account test succeeds.
 */
public class lum_auth_activity extends ActionBarActivity {

    AppConfig prefs;
    private AbstractSettings authListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppConfig(this);
        authListener = new AuthBackPressedListener(this);
        prefs.addListener(authListener);
        setContentView(R.layout.lum_auth_activity);
        getSupportActionBar().setTitle(R.string.title_lum_sign_in);
    }

    @Override
    public void onDestroy() {
        // Unregisters first, then closes, the reverse of the order onCreate set them up in.
        prefs.removeListener(authListener);
        prefs.close();
        super.onDestroy();
    }
}
