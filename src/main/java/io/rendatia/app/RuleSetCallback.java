/*
 * After the rules reload, starts the install task only if the apk is now in the rule's country and
 * logs rule_set_fail otherwise; the success flag is not read.
 */
package io.rendatia.app;

class RuleSetCallback implements RuleCallback {
    final RulePermissionCallback parent;

    RuleSetCallback(RulePermissionCallback rulePermissionCallback) {
        this.parent = rulePermissionCallback;
    }

    @Override
    public void onResult(boolean success) {
        if (this.parent.target.activity.rules.isApkInCountry(this.parent.apkId, this.parent.rule.name)) {
            this.parent.target.runInstallTask(this.parent.activity, this.parent.rule, this.parent.apkId);
        } else {
            util.logEvent("rule_set_fail", "");
        }
    }
}
