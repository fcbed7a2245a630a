/*
 * Search filter for CountryAdapter. performFiltering keeps each country whose translated name
 * contains the query, ignoring case. publishResults then installs that list as the adapter's
 * filtered view and refreshes the display.
 */
package io.rendatia.app;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CountryFilter extends Filter {

    final CountryAdapter adapter;

    CountryFilter(CountryAdapter adapter) {
        this.adapter = adapter;
    }

    protected Filter.FilterResults performFiltering(CharSequence query) {
        List filtered = new ArrayList();
        // Each search starts again from the full country list, never from the previous result, so
        // deleting characters widens the list again.
        Iterator it = adapter.countries.iterator();
        while (it.hasNext()) {
            AppRule country = (AppRule) it.next();
            // Both sides are lowercased, so the query "GER" matches a translated name "Germany".
            // An empty query matches every entry, because every string contains "".
            if (adapter.translateName(country.name.toUpperCase()).toLowerCase().contains(query.toString().toLowerCase())) {
                filtered.add(country);
            }
        }
        Filter.FilterResults results = new Filter.FilterResults();
        results.count = filtered.size();
        results.values = filtered;
        return results;
    }

    protected void publishResults(CharSequence query, Filter.FilterResults results) {
        adapter.filteredCountries = (List) results.values;
        adapter.notifyDataSetChanged();
    }
}
