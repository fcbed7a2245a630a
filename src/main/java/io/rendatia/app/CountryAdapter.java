/*
 * List adapter for the country picker that shows each AppRule as a flag, a translated name and a
 * selection indicator. It holds the full list and a filtered view. CountryFilter rebuilds the
 * filtered view from the full list, and getCount, getItem and getView all read the filtered view,
 * so the list shows only the current matches.
 */
package io.rendatia.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class CountryAdapter extends ArrayAdapter {

    public int selectedPosition = -1;
    public List filteredCountries;
    public List countries;
    private ResourceStringHelper translator;
    private final String selectedCountryCode;

    @Override 
    public Object getItem(int position) {
        return getCountryAt(position);
    }

    public CountryAdapter(Context context, List countryList, String selectedCountry) {
        super(context, R.layout.country_selector, countryList);
        this.translator = new ResourceStringHelper(context);
        // Both fields start as the same list object. Filtering later replaces only
        // filteredCountries, which keeps the full set available for the next query.
        this.filteredCountries = countryList;
        this.countries = countryList;
        this.selectedCountryCode = selectedCountry;
    }

    private String localize(int resourceId) {
        return this.translator.getString(resourceId);
    }

    String translateName(String code) {
        return this.translator.getStringByName(code);
    }

    public Filter getFilter() {
        return new CountryFilter(this);
    }

    public AppRule getCountryAt(int position) {
        return (AppRule) this.filteredCountries.get(position);
    }

    public int getCount() {
        return this.filteredCountries.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused when one is passed in; a new row is inflated only when
            // convertView is null.
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.country_selector_item, parent, false);
        }
        TextView nameTextView = (TextView) view.findViewById(R.id.country_selector_item_name);
        ImageView flagImageView = (ImageView) view.findViewById(R.id.country_selector_item_img_view);
        AppRule country = getCountryAt(position);
        flagImageView.setImageBitmap(CountryFlags.getFlag(getContext().getApplicationContext(), country.name.toLowerCase()));
        nameTextView.setText(translateName(country.name.toUpperCase()));
        if (country.enabled) {
            // For an enabled entry this replaces the plain name set just above with the back_to
            // string, a space and the translated name.
            nameTextView.setText(localize(R.string.back_to) + " " + translateName(country.name.toUpperCase()));
        }
        // The raw name is compared with the code given at construction, case-sensitively, so "us"
        // does not mark an entry named "US".
        boolean isSelected = country.name.equals(this.selectedCountryCode);
        view.findViewById(R.id.indicator).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        ((ListView) parent).setItemChecked(position, isSelected);
        return view;
    }
}
