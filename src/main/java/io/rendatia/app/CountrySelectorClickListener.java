/*
 * Opens the country dialog for the current item, preselecting the country it should show.
 */
package io.rendatia.app;

import android.view.View;

class CountrySelectorClickListener implements View.OnClickListener {
	final unblock_activity activity;

	CountrySelectorClickListener(unblock_activity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		util.sendPerr("unblock_activity_country_selector_opened", "");
		country_dialog dialog = new country_dialog();
		String country;
		try {
			country = activity.countryResolver.getApkCountry(unblock_activity.current.apkId);
		} catch(NullPointerException e) {
			util.sendPerr("unblock_onclick_null", "apk_item " + unblock_activity.current);
			return;
		}
		// With no per-app country, the item's own country wins, then the browser preference, then
		// "us". For example, an empty item country and an empty preference give "us".
		if (country == null) {
			country = activity.prefs.getString(AppConfig.browserCountry);
			if (unblock_activity.current.country.isEmpty()) {
				if (country.isEmpty())
					country = "us";
			} else {
				country = unblock_activity.current.country;
			}
		}
		dialog.setListener(activity.countryListener);
		dialog.setSelectedCountry(country);
		dialog.show(activity.getSupportFragmentManager(), "");
	}
}
