/*
 * HTTP request whose outcome sets the rendatiaTestOk flag through the login fragment's prefs,
 * reached as owner.owner. A response counts as success only if it carries a non-empty x-hola-ip
 * header; otherwise onSuccess passes it to onFailure. Success stores true and shows a short toast,
 * and failure stores false and shows a blocking dialog that AuthErrorDialogClick closes.
 */
package io.rendatia.app;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

class AuthRequest extends HttpRequest
{
    @Override
    public void onSuccess(HttpResponse resp) {
        String fakeIp = resp.getHeader("x-hola-ip");
        // A null or empty header is treated exactly like a failed request.
        if (fakeIp == null || fakeIp.isEmpty()) {
            onFailure(resp);
            return;
        }
        owner.owner.prefs.reset(AppConfig.rendatiaTestOk);
        owner.owner.prefs.setBool(AppConfig.rendatiaTestOk, true);
        Context context = owner.activity.getApplicationContext();
        CharSequence text = owner.owner.getResources().getString(R.string.rendatia_auth_ok);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

    @Override
    public void onFailure(HttpResponse resp) {
        owner.owner.prefs.reset(AppConfig.rendatiaTestOk);
        owner.owner.prefs.setBool(AppConfig.rendatiaTestOk, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setMessage(owner.owner.getResources().getString(R.string.rendatia_auth_error));
        builder.setPositiveButton(owner.owner.getResources().getString(R.string.ok),
            new AuthErrorDialogClick(this));
        // With cancel disabled, the OK button is the way to close the dialog.
        builder.setCancelable(false);
        builder.show();
    }

    final AuthSubmitClick owner;

    AuthRequest(AuthSubmitClick owner, String url, RequestOption... options) {
        super(url, options);
        this.owner = owner;
    }
}
