/*
 * Saves the suggestions checkbox state as enableUnblockSuggest and logs the user's choice.
 */
package io.rendatia.app;

import android.widget.CompoundButton;

class SuggestionsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final apps_set_frag owner;

    SuggestionsCheckListener(apps_set_frag owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton unused, boolean isChecked) {
        owner.settings.set(AppConfig.enableUnblockSuggest, isChecked);
        util.logUserAction("suggestions " + (isChecked ? "on" : "off"));
    }
}
