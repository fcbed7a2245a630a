/*
 * Application subclass holding one shared activity reference; it keeps whatever was last passed,
 * null included, and nothing here clears it.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.Application;

/**
 * The application object; it holds the activity that the screens set while they are in front.
 */
public class hola_app extends Application {

    private Activity currentActivity;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
