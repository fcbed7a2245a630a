/*
 * Screen for helping the project: it sets its layout and action bar title, and its public
 * View-taking methods are the click handlers named by the layout. The answers dialog passes this
 * activity to HearAboutUsClick for a choice and to HearAboutUsCancelListener for a cancel.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Help the project, hosting help_proj_frag. Its layout's rows call hear_about_us and
 * translate_app.
 */
public class help_proj_activity extends ActionBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_proj_activity);
        getSupportActionBar().setTitle(R.string.help_the_project);
    }

    /**
     * The answers are in the order HearAboutUsClick reports them.
     */
    public void hear_about_us(View v) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.title_hear_about)
            .setItems(R.array.hear_about_us, new HearAboutUsClick(this))
            .setOnCancelListener(new HearAboutUsCancelListener(this))
            .show();
    }

    /**
     * Takes the clicked view only because layout-bound handlers need that signature; v itself is
     * not read.
     */
    public void translate_app(View v) {
        startActivity(new Intent(this, translate_activity.class));
    }
}
