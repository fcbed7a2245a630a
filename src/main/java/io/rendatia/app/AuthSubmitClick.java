/*
 * Submit handler for the proxy login form. It checks the three fields, marks every empty one with
 * an error and stops. Otherwise it saves the values, sets useRendatia, builds a Basic
 * Proxy-Authorization header from them and creates an AuthRequest through the fixed proxy, whose
 * success or failure is handled in AuthRequest.
 */
package io.rendatia.app;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

class AuthSubmitClick implements View.OnClickListener
{
    @Override
    public void onClick(View v) {
        String customer = customerField.getText().toString();
        String zone = zoneField.getText().toString();
        String password = passwordField.getText().toString();
        // All three fields are checked before returning, so each empty field shows its own error
        // at once, not just the first.
        if (customer.isEmpty() || zone.isEmpty() || password.isEmpty()) {
            if (customer.isEmpty()) {
                customerField.setError("User is required");
            }
            if (zone.isEmpty()) {
                zoneField.setError("Zone is required");
            }
            if (password.isEmpty()) {
                passwordField.setError("Password is required");
            }
            return;
        }
        owner.prefs.setString(AppConfig.rendatiaUser, customer);
        owner.prefs.setString(AppConfig.rendatiaZone, zone);
        owner.prefs.setString(AppConfig.rendatiaPass, password);
        owner.prefs.reset(AppConfig.useRendatia);
        owner.prefs.setBool(AppConfig.useRendatia, true);
        // For customer acme, zone z1 and password pw, the full string is
        // lum-customer-acme-zone-z1:pw, which is Base64 encoded after "Basic ".
        String authStrPart = "lum-customer-" + customer + "-zone-" + zone;
        String authStrFull = authStrPart + ":" + password;
        // getBytes uses the platform default charset, so characters outside ASCII are encoded by
        // that charset.
        String auth = "Basic " + Base64Encoder.encode(authStrFull.getBytes());
        RequestOption[] params = {
            HttpRequest.setMaxRetries(3),
            HttpRequest.setConnectTimeout(3000),
            HttpRequest.setMethod("GET"),
            HttpRequest.setUseCurrentThread(true), // the outcome shows a toast or dialog
            HttpRequest.setProxy("proxy.example", 22225),
            HttpRequest.addHeader("Proxy-Authorization", auth),
            HttpRequest.setKeepAlive(true)
        };
        // The request is not kept in a field; AuthRequest reaches the prefs and activity through
        // this handler's owner and activity fields.
        new AuthRequest(this, "http://iptest.example/myip.json", params);
    }

    final EditText customerField;
    final EditText zoneField;
    final EditText passwordField;
    final Activity activity;
    final lum_auth_frag owner;

    AuthSubmitClick(lum_auth_frag owner, EditText customer, EditText zone, EditText password, Activity activity) {
        this.owner = owner;
        this.customerField = customer;
        this.zoneField = zone;
        this.passwordField = password;
        this.activity = activity;
    }
}
