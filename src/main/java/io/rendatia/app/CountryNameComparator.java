/*
 * Orders countries by translated name. The first time a country is compared, its name is stored in
 * the shared country_dialog.COUNTRY_NAMES map, so later comparisons skip translation.
 */
package io.rendatia.app;

import java.util.Comparator;

class CountryNameComparator implements Comparator {
    final country_dialog dialog;

    CountryNameComparator(country_dialog countryDialog) {
        this.dialog = countryDialog;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareCountries((AppRule) obj1, (AppRule) obj2);
    }

    public int compareCountries(AppRule country1, AppRule country2) {
        String name1 = (String) country_dialog.COUNTRY_NAMES.get(country1);
        String name2 = (String) country_dialog.COUNTRY_NAMES.get(country2);
        if (name1 == null) {
            name1 = this.dialog.localizeName(country1.name.toUpperCase());
            country_dialog.COUNTRY_NAMES.put(country1, name1);
        }
        if (name2 == null) {
            name2 = this.dialog.localizeName(country2.name.toUpperCase());
            country_dialog.COUNTRY_NAMES.put(country2, name2);
        }
        // String.compareTo compares character codes, so the order is case-sensitive and does not
        // follow any locale's sorting rules.
        return name1.compareTo(name2);
    }
}
