package io.rendatia.app;

class UnblockRulesLoadedCallback implements RuleCallback {
	final UnblockRuleCallback parent;

	UnblockRulesLoadedCallback(UnblockRuleCallback parent) {
		this.parent = parent;
	}

	@Override public void onResult(boolean success) {
		parent.parent.activity.updateFlag();
	}
}
