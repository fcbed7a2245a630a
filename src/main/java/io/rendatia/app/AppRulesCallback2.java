/*
 * Redraws the unblock activity's flag once a rule reload reports back, whether or not it
 * succeeded.
 */
package io.rendatia.app;

class AppRulesCallback2 implements RuleCallback {
	final UnblockRuleCallback parent;

	AppRulesCallback2(UnblockRuleCallback parent) {
		this.parent = parent;
	}

	@Override public void onResult(boolean success) {
		parent.parent.activity.updateFlag();
	}
}
