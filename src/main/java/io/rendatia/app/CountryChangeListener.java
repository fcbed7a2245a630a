/*
 * Applies the country picked in the country dialog to the current item. Items whose id starts with
 * "url+" only store a browser country preference and return at once. Other items have their
 * per-app rule flipped locally, then remotely, and UnblockRuleCallback either rolls the change
 * back or reloads the rules.
 */
package io.rendatia.app;

class CountryChangeListener implements CountryCallback {
	final unblock_activity activity;

	CountryChangeListener(unblock_activity activity) {
		this.activity = activity;
	}

	@Override public void onCountrySelected(AppRule rule) {
		String name = unblock_activity.current.apkId;
		if (name.startsWith("url+")) {
			String country = rule.name;
			// Picking the local country stores an empty string rather than the country name.
			if (activity.prefs.getString(AppConfig.countryLocal).equals(country))
				country = ""; // local country
			activity.prefs.setString(AppConfig.browserCountry, country);
			activity.updateFlag();
			if (activity.dialog != null)
				activity.dialog.dismiss();
			activity.dialog = null;
			return;
		}
		activity.browseFromView.setText(R.string.changing_country);
		if (activity.dialog != null)
			activity.dialog.dismiss();
		activity.dialog = null;
		util.sendPerrAtLevel(5, "unblock_activity_change_country_click", "");

		// Picking a rule that is already enabled turns it off, so the remote call below passes a
		// null country.
		boolean enabled = !rule.enabled;

		ApkRulesManager rules = ApkRulesManager.getInstance(activity.getApplicationContext());
		// Read before the local update so a failed remote call can restore it.
		String oldCountry = rules.getApkCountry(name);

		rules.setApkRuleLocally(name, rule.name, enabled);

		RuleChangeCallback cb = new UnblockRuleCallback(this, rules, name, oldCountry);
		rules.setApkRule(name, name, enabled ? rule.name : null, enabled, cb, null);
	}
}
