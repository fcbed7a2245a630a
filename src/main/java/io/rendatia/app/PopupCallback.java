/*
 * One object carries a popup country tap through its whole chain. onSetting applies the choice,
 * onChanged hears the server's answer to the rule change, and onResult ends the busy state after
 * the rules are fetched again. app and oldCountry are kept between these calls, so a second tap
 * before the first chain ends overwrites them.
 */
package io.rendatia.app;

import android.content.Intent;

/**
 * What a tap on the service's popup does: a country applies to what the popup shows (the browsing
 * country, or the rule of its app, which the server confirms); the actions open the main screen.
 */
class PopupCallback implements ServiceCallback, RuleChangeCallback, RuleCallback {
    final svc service;
    String app, oldCountry;

    PopupCallback(svc service) {
        this.service = service;
    }

    @Override
    public void onSetting(String country, boolean enabled) {
        app = service.popupApp;
        // A null popupApp stores the country as browserCountry, with no server round trip and no
        // busy state.
        if (app == null)
            service.conf.setString(AppConfig.browserCountry, country);
        else {
            ApkRulesManager rules = ApkRulesManager.getInstance(service.getApplicationContext());
            oldCountry = rules.getApkCountry(app);
            // The rule is applied locally at once and then sent to the server. oldCountry is kept
            // so the local change can be undone if the server refuses.
            service.setBusy(true);
            rules.setApkRuleLocally(app, country, enabled);
            rules.setApkRule(app, app, country, enabled, this, null);
        }
        service.showPopup(true);
    }

    /** A refused rule goes back to what it was; a set one is fetched with the others. */
    @Override
    public void onChanged(boolean success, boolean enabled) {
        ApkRulesManager rules = ApkRulesManager.getInstance(service.getApplicationContext());
        if (success) {
            rules.getApkRules("app_list_apk_rules", this, null);
            return;
        }
        // A null oldCountry means the app had no rule before, so the restored rule is disabled.
        rules.setApkRuleLocally(app, oldCountry, oldCountry != null);
        service.setBusy(false);
    }

    @Override
    public void onResult(boolean success) {
        service.setBusy(false);
        service.refresh();
    }

    @Override
    public void onAction() {
        service.startActivity(new Intent(service, browser_activity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        service.runOnMain(new ServiceStartRunnable(service));
    }
}
