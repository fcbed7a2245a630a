/*
 * Country picker callback: notifies the activity, then saves the pick as browserCountry, or an
 * empty string when it equals countryLocal, so picking "us" with local "us" saves "".
 */
package io.rendatia.app;

class UrlSettingListener implements CountryCallback
    {
        final browser_activity activity;

        UrlSettingListener(browser_activity activity) { this.activity = activity; }

        @Override
        public void onCountrySelected(AppRule country)
        {
            activity.onCountryPicked();
            String countryCode = country.name;
            if (countryCode.equals(activity.config.getString(AppConfig.countryLocal)))
                countryCode = "";
            activity.config.setString(AppConfig.browserCountry, countryCode);
        }
    }
