/*
 * Handles a tap on the country list by passing the tapped AppRule's name, with its enabled flag
 * inverted, to the loader's ServiceCallback.onSetting.
 */
package io.rendatia.app;

import android.view.View;
import android.widget.AdapterView;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final CountrySelectorUpdater updater;

    CountryItemClickListener(
                CountrySelectorUpdater updater) {
        this.updater = updater;
    }

                    @Override
                    public void onItemClick(AdapterView parent,
                            View view, int position, long id)
                    {
                        final AppRule country = (AppRule)
                            parent.getItemAtPosition(position);
                        // With no ServiceCallback on the loader, the tap is ignored.
                        if (updater.loader.listener != null)
                            updater.loader.listener.onSetting(country.name, !country.enabled);
                    }
}
