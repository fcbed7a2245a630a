package io.rendatia.app;

class AppRulesConfirmCallback implements RuleChangeCallback
{
	final float_activity activity;
	final ApkRulesManager rules;
	final String ruleKey;

	AppRulesConfirmCallback(float_activity activity, ApkRulesManager rules,
			String ruleKey)
	{
		this.activity = activity;
		this.rules = rules;
		this.ruleKey = ruleKey;
	}

	@Override
	public void onChanged(boolean success, boolean set)
	{
		if (!success)
		{
			// set is the value that was requested, so !set restores the local rule. Clearing busy
			// lets the service take new requests.
			this.rules.setApkRuleLocally(activity.apkId, this.ruleKey, !set);
			float_activity.vpnService.setBusy(false);
		}
		else
			this.rules.getApkRules("app_list_apk_rules", new AppRulesLoadedCallback(this), null);
	}

}
