/*
 * Applies a changed config key to the activity: each key is matched by reference against AppConfig
 * constants and its current value is read back from activity.config. Apart from the first
 * rendatiaTestOk check, the branches form one else-if chain, so each key runs at most one of them.
 */
package io.rendatia.app;

import android.view.View;
import android.widget.TextView;

class SettingsChangeListener extends AbstractSettings
    {
        final browser_activity activity;

        SettingsChangeListener(browser_activity activity) { this.activity = activity; }


        @Override
        public void onChange(Object setting) { handleSettingChange((ConfigKey)setting); }

        public void handleSettingChange(ConfigKey setting)
        {
            // The auth screen is hidden only when it exists, is visible and the flag now reads
            // true; a false value leaves it alone.
            if (setting == AppConfig.rendatiaTestOk)
            {
                View layout = activity.findViewById(R.id.lum_auth_screen);
                if (layout != null
                    && View.VISIBLE == layout.getVisibility()
                    && activity.config.getBoolean(AppConfig.rendatiaTestOk))
                    layout.setVisibility(View.GONE);
            }

            if (setting == AppConfig.dbgAdd)
            {
                View dbgModeView = activity.findViewById(R.id.dbg_mode);
                if (dbgModeView != null)
                    dbgModeView.setVisibility(activity.config.getBoolean(AppConfig.dbgAdd) ?
                            View.VISIBLE : View.GONE);
            }

            else if (setting == AppConfig.dbgUseApkDlLink)
            {
                // Acts only when the flag turns true; runOnUiThread runs OpenUriTask at once on
                // the UI thread, otherwise queues it there.
                if (activity.config.getBoolean(AppConfig.dbgUseApkDlLink))
                    activity.runOnUiThread(new OpenUriTask(this));
            }

            else if (setting == AppConfig.dbgCountry)
                activity.countrySettings.countryCode = activity.config.getString(AppConfig.dbgCountry).toLowerCase();

            else if (setting == AppConfig.holaOffExt)
            {
                // Only a true value acts, calling turnOff before updateUi so the UI reflects the
                // stopped state; false does nothing here.
                if (activity.config.getBoolean(AppConfig.holaOffExt))
                {
                    browser_activity.log(5, "notify setting hola_off_ext");
                    activity.turnOff();
                    activity.updateUi();
                }
            }

            else if (setting == AppConfig.unblocker)
            {
                activity.updateUnblocker();
            }

            else if (setting == AppConfig.jsonPopup
                || setting == AppConfig.redirLink)
                activity.checkPopup();

            else if(setting == AppConfig.showPopularList)
                activity.updatePopularList();

            else if (setting == AppConfig.holaUpdate)
            {
                View updateView = activity.findViewById(R.id.hola_update);
                // showUpdate runs only while the update view is GONE, so repeated notices while it
                // is shown do nothing.
                if (updateView.getVisibility() == View.GONE)
                    activity.showUpdate();
            }

            else if (setting == AppConfig.countryLocal)
            {
                TextView headerTextview = (TextView)
                        activity.findViewById(R.id.popular_title);
                // The header is the popular-sites string, a space, then the localized upper-cased
                // code, so "us" is passed as "US".
                String headerText = activity.getString(R.string.popular_sites_in) + " " + activity.localize(
                        activity.config.getString(AppConfig.countryLocal).toUpperCase());
                headerTextview.setText(headerText);
            }

            else if (setting == AppConfig.browserCountry)
                activity.updateBrowserFlag();

        }

    }
