/*
 * Click handler that dismisses the country dialog it was built with.
 */
package io.rendatia.app;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final country_dialog dialog;

    DismissClickListener(country_dialog countryDialog) {
        this.dialog = countryDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
