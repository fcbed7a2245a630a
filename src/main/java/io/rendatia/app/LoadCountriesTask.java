/*
 * Builds the country adapter on whatever thread runs this task, then hands the adapter to
 * CountryListSetup on the UI thread.
 */
package io.rendatia.app;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

class LoadCountriesTask implements Runnable {
    final country_dialog dialog;
    final ListView listView;
    final View rootView;

    LoadCountriesTask(country_dialog countryDialog, ListView listView, View rootView) {
        this.dialog = countryDialog;
        this.listView = listView;
        this.rootView = rootView;
    }

    public void run() {
        CountryAdapter adapter = this.dialog.buildCountryList();
        Activity activity = this.dialog.getActivity();
        // When the dialog has no activity, the adapter just built is discarded and the list view
        // is left untouched.
        if (activity != null) {
            activity.runOnUiThread(new CountryListSetup(this, adapter));
        }
    }
}
