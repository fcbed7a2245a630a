package io.rendatia.app;

class AppRulesLoadedCallback implements RuleCallback
{
	final AppRulesConfirmCallback parent;

	AppRulesLoadedCallback(AppRulesConfirmCallback parent)
	{
		this.parent = parent;
	}

	@Override
	public void onResult(boolean success)
	{
		// Refreshes the service even when loading failed; success is ignored.
		float_activity.vpnService.refresh();
	}

}
