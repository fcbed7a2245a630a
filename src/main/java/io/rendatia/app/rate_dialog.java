package io.rendatia.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * The rate-us dialog. Its views and their animations are compile-only placeholders: issue 10
 * writes them.
 */
public class rate_dialog extends DialogFragment {

    AppConfig prefs;
    int width;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppConfig(getActivity());
    }

    void animateView(View view) {
    }

    void onShowAnimationEnd(View view) {
    }

    void onHideAnimationEnd(View view) {
    }
}
