/*
 * Handles a tap in the country list. It dismisses the dialog, then passes the tapped AppRule to
 * the dialog's listener when one is set.
 */
package io.rendatia.app;

import android.view.View;
import android.widget.AdapterView;

class CountryClickListener implements AdapterView.OnItemClickListener {
    final CountryListSetup parent;

    CountryClickListener(CountryListSetup countryListSetup) {
        this.parent = countryListSetup;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.parent.parent.dialog.dismiss();
        if (this.parent.parent.dialog.listener != null) {
            // The position is looked up through getCountryAt, which reads the filtered list, so
            // the chosen country is the row shown even while a search is active.
            this.parent.parent.dialog.listener.onCountrySelected(this.parent.adapter.getCountryAt(position));
        }
    }
}
