/*
 * Receives the result of changing an app's rule. On failure it sets the local rule for the apk and
 * saved country to !enabled. On success it reloads the apk rules and passes the result to
 * RuleSetCallback, which may start the install.
 */
package io.rendatia.app;

import android.app.Activity;

class RulePermissionCallback implements RuleChangeCallback {
    final AppRule rule;
    final Activity activity;
    final AppItem target;
    final String apkId;
    final String savedCountry;

    RulePermissionCallback(AppItem target, String apkId, String savedCountry, AppRule rule, Activity activity) {
        this.target = target;
        this.apkId = apkId;
        this.savedCountry = savedCountry;
        this.rule = rule;
        this.activity = activity;
    }

    @Override
    public void onChanged(boolean success, boolean enabled) {
        if (!success) {
            this.target.activity.rules.setApkRuleLocally(this.apkId, this.savedCountry, !enabled);
            return;
        }
        // The reload uses the tag app_list_apk_rules and the activity's rulesHandler;
        // RuleSetCallback reads this object's fields.
        this.target.activity.rules.getApkRules("app_list_apk_rules", new RuleSetCallback(this), this.target.activity.rulesHandler);
    }
}
