/*
 * Completes a per-app country change started by CountryChangeListener. On failure, the local rule
 * is set back to the old country with the opposite enabled flag. On success, the rules are
 * reloaded and AppRulesCallback2 redraws the flag.
 */
package io.rendatia.app;

class UnblockRuleCallback implements RuleChangeCallback {
	final CountryChangeListener parent;
	final ApkRulesManager rules;
	final String packageName;
	final String oldCountry;

	UnblockRuleCallback(CountryChangeListener parent, ApkRulesManager rules,
			String packageName, String oldCountry) {
		this.parent = parent;
		this.rules = rules;
		this.packageName = packageName;
		this.oldCountry = oldCountry;
	}

	@Override public void onChanged(boolean success, boolean enabled) {
		if (!success)
			rules.setApkRuleLocally(packageName, oldCountry, !enabled);
		else {
			rules.getApkRules("app_list_apk_rules", new AppRulesCallback2(this), null);
		}
	}
}
