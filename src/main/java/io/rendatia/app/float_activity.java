/*
 * Activity that either starts the VPN and routes one app through the proxy, or first asks the user
 * whether to unblock it. start packs the app id, the country and the start_vpn flag into a
 * new-task intent, and onCreate reads them back and branches on the flag. startVpn calls
 * vpnHelper.prepare; when it returns 0, the activity finishes and connects at once. Otherwise
 * onActivityResult stores whether VPN was granted, wakes threads waiting on
 * browser_activity.vpnLock and connects only when it was granted. connectProxy requires the static
 * vpnService to be non-null.
 */
package io.rendatia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class float_activity extends Activity {
    AppConfig prefs;
    private AppStateStore appState;
    boolean remember;
    private VpnManager vpnHelper;
    /**
     * Shared across instances; it must be set before connectProxy runs, because that method calls
     * update and setEnabled on it.
     */
    public static svc vpnService;
    String apkId;
    private String country;

    /**
     * The showing is reported as an event first, and the yes, no and cancel paths each have their
     * own listener bound to this activity.
     */
    private void showSuggestDialog() {
        View checkboxView = View.inflate(this, R.layout.sugg_checkbox, null);
        CheckBox checkBox = (CheckBox) checkboxView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new ActivityCheckChangeListener(this));
        util.logEvent(5, "user_click_unblock_suggest_show", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.would_you_like_to_unblock)
                .setPositiveButton(R.string.yes, new UnblockSuggestYesListener(this))
                .setNeutralButton(R.string.no, new UnblockSuggestNoListener(this))
                .setOnCancelListener(new UnblockSuggestCancelListener(this))
                .setIcon(R.drawable.ic_rendatia)
                .setTitle("ProxyNet").setView(checkboxView);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void start(Context context, String apkId, String country, boolean startVpn) {
        Intent intent = new Intent(context, float_activity.class);
        intent.putExtra("apk_id", apkId);
        intent.putExtra("country", country);
        intent.putExtra("start_vpn", startVpn);
        // FLAG_ACTIVITY_NEW_TASK lets start be called from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new AppConfig(this);
        appState = new AppStateStore(this);
        apkId = getIntent().getStringExtra("apk_id");
        country = getIntent().getStringExtra("country");
        vpnHelper = VpnManager.getInstance(this);
        boolean startVpn = getIntent().getBooleanExtra("start_vpn", false);
        if (startVpn)
            startVpn();
        else
            showSuggestDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any result that arrives while prepareInProgress is set
        // is treated as the VPN consent answer.
        if (vpnHelper.prepareInProgress) {
            finish();
            boolean granted = resultCode == RESULT_OK;
            prefs.setBool(AppConfig.vpnGranted, granted);
            vpnHelper.prepareInProgress = false;
            // notifyAll needs the lock's monitor, hence the synchronized block; waiters wake after
            // vpnGranted is stored and prepareInProgress is cleared.
            synchronized (browser_activity.vpnLock) { browser_activity.vpnLock.notifyAll(); }
            if (!granted) {
                // A refusal records vpn_not_granted in svcError and does not connect.
                prefs.reset(AppConfig.svcError);
                prefs.setString(AppConfig.svcError, "vpn_not_granted");
            }
            else {
                vpnHelper.onVpnStarted();
                connectProxy();
            }
        }
    }

    public void startVpn() {
        int rc = vpnHelper.prepare(this);
        // On 0 the proxy connects immediately; for any other value nothing more happens here, and
        // the outcome is handled in onActivityResult.
        if (rc == 0) {
            finish();
            connectProxy();
        }
    }

    private void connectProxy() {
        prefs.setBool(AppConfig.holaOn, true);
        prefs.setBool(AppConfig.unblocker, true);
        prefs.setBool(AppConfig.vpnNeeded, true);
        vpnService.update();
        vpnService.setEnabled(true);
        ApkRulesManager rulesMan = ApkRulesManager.getInstance(getApplicationContext());
        // The country in force before the change is read first, so it can be handed to the confirm
        // callback.
        String curCountry = rulesMan.getApkCountry(apkId);
        String newCountry = country;
        // An empty country from the intent falls back to us.
        if (newCountry.isEmpty()) {
            newCountry = "us";
        }
        // The rule is applied locally first, then sent through setApkRule with a callback that
        // holds the previous country.
        rulesMan.setApkRuleLocally(apkId, newCountry, true);
        rulesMan.setApkRule(apkId, apkId, newCountry, true, new AppRulesConfirmCallback(this, rulesMan, curCountry), null);
    }
}
