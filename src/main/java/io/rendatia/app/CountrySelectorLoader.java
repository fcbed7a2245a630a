package io.rendatia.app;

import android.widget.ListView;

/**
 * Looks up the country list in the layout and builds its adapter for countryCode. It then hands
 * both to svc.runOnMain inside a CountrySelectorUpdater.
 */
class CountrySelectorLoader implements Runnable {
    final svc service;
    final svc.rel_layout_back layout;
    final String countryCode;
    final ServiceCallback listener;

    CountrySelectorLoader(svc service, svc.rel_layout_back layout,
            String countryCode, ServiceCallback listener) {
        this.service = service;
        this.layout = layout;
        this.countryCode = countryCode;
        this.listener = listener;
    }

        @Override
        public void run() {
            final ListView list = (ListView)layout.findViewById(R.id.country_selector_list_view);
            // The adapter must be a CountryAdapter2 whose items are AppRule entries. The updater
            // and click listener cast to these types.
            final CountryAdapter2 adapter = service.countrySelector.buildCountryList(
                            service, countryCode);

            service.runOnMain(
                new CountrySelectorUpdater(this, list, adapter)
            );
        }
}
