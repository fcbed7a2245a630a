package io.rendatia.app;

class AppRulesConfirmCallback implements RuleChangeCallback
{
	final float_activity activity;
	final ApkRulesManager rules;
	final String oldCountry;

	AppRulesConfirmCallback(float_activity activity, ApkRulesManager rules,
			String oldCountry)
	{
		this.activity = activity;
		this.rules = rules;
		this.oldCountry = oldCountry;
	}

	@Override
	public void onChanged(boolean success, boolean enabled)
	{
		if (!success)
		{
			// enabled is the value that was requested, so !enabled restores the local rule. Clearing busy
			// lets the service take new requests.
			this.rules.setApkRuleLocally(activity.apkId, this.oldCountry, !enabled);
			float_activity.vpnService.setBusy(false);
		}
		else
			this.rules.getApkRules("app_list_apk_rules", new AppRulesLoadedCallback(this), null);
	}

}
