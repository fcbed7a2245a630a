package io.rendatia.app;

import android.os.AsyncTask;

class RegisterGcmTask extends AsyncTask<Void, Void, String> {
    final BackgroundApkManager owner;

    RegisterGcmTask(BackgroundApkManager _owner) {
        owner = _owner;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        return gcmId(arg0);
    }

    public String gcmId(Void... arg0) {
        return owner.fetchGcmId();
    }

    @Override
    protected void onPostExecute(String gcmId) {
        onGcmIdReady(gcmId);
    }

    // log in again so the server gets the gcm id
    public void onGcmIdReady(String gcmId) {
        if (gcmId.isEmpty()) {
            return;
        }
        owner.prefs.set(AppConfig.gcmId, gcmId);
        owner.login(new NoopLoginCallback(this));
    }
}
