package io.rendatia.app;

import android.app.Activity;

class RulePermissionCallback implements RuleChangeCallback {
    final AppRule rule;
    final Activity activity;
    final AppItem target;
    final String ruleKey;
    final String ruleValue;

    RulePermissionCallback(AppItem target, String key, String value, AppRule rule, Activity activity) {
        this.target = target;
        this.ruleKey = key;
        this.ruleValue = value;
        this.rule = rule;
        this.activity = activity;
    }

    @Override
    public void onChanged(boolean restart, boolean is_set) {
        if (!restart) {
            this.target.activity.rules.setApkRuleLocally(this.ruleKey, this.ruleValue, !is_set);
            return;
        }
        this.target.activity.rules.getApkRules("app_list_apk_rules", new RuleSetCallback(this), this.target.activity.rulesHandler);
    }
}
