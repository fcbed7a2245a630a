/*
 * Main-thread half of the country selector: attaches the adapter built by CountrySelectorLoader,
 * checks and selects the entry whose name equals the loader's countryCode, then installs the click
 * listener.
 */
package io.rendatia.app;

import android.widget.ArrayAdapter;
import android.widget.ListView;

class CountrySelectorUpdater implements Runnable {
    final CountrySelectorLoader loader;
    final ListView listView;
    final ArrayAdapter adapter;

    CountrySelectorUpdater(CountrySelectorLoader loader,
            ListView listView, ArrayAdapter adapter) {
        this.loader = loader;
        this.listView = listView;
        this.adapter = adapter;
    }

                @Override
                public void run() {
                    listView.setAdapter(adapter);
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    // The linear scan stops at the first name match; if none matches, nothing is
                    // checked and selectedIndex keeps its prior value.
                    for (int i=0; i<adapter.getCount(); i++)
                    {
                        AppRule country = (AppRule)adapter.getItem(i);
                        if (country.name.equals(loader.countryCode)) {
                            listView.setItemChecked(i, true);
                            ((CountryAdapter2)adapter).selectedIndex = i;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    // The listener is set last, after the initial selection is made.
                    listView.setOnItemClickListener(
                        new CountryItemClickListener(this)
                    );
                }
}
