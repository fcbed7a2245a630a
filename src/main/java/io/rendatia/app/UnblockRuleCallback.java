package io.rendatia.app;

class UnblockRuleCallback implements RuleChangeCallback {
	final CountryChangeListener parent;
	final ApkRulesManager prefs;
	final String packageName;
	final String oldValue;

	UnblockRuleCallback(CountryChangeListener parent, ApkRulesManager prefs,
			String packageName, String oldValue) {
		this.parent = parent;
		this.prefs = prefs;
		this.packageName = packageName;
		this.oldValue = oldValue;
	}

	@Override public void onChanged(boolean success, boolean enabled) {
		if (!success)
			prefs.setApkRuleLocally(packageName, oldValue, !enabled);
		else {
			prefs.getApkRules("app_list_apk_rules", new AppRulesCallback2(this), null);
		}
	}
}
