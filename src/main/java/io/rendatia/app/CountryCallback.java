/*
 * Callback that CountryClickListener calls with the AppRule the user picked.
 */
package io.rendatia.app;

interface CountryCallback {
    void onCountrySelected(AppRule country);
}
