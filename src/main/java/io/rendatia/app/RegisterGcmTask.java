/*
 * Fetches a GCM registration id off the main thread. On the main thread it stores a non-empty id
 * and starts another login, so the server receives the id.
 */
package io.rendatia.app;

import android.os.AsyncTask;

class RegisterGcmTask extends AsyncTask<Void, Void, String> {
    final BackgroundApkManager owner;

    RegisterGcmTask(BackgroundApkManager owner) {
        this.owner = owner;
    }

    @Override
    protected String doInBackground(Void... params) {
        return gcmId(params);
    }

    public String gcmId(Void... params) {
        return owner.fetchGcmId();
    }

    @Override
    protected void onPostExecute(String gcmId) {
        onGcmIdReady(gcmId);
    }

    // log in again so the server gets the gcm id
    public void onGcmIdReady(String gcmId) {
        // An empty id is not stored, so the next startLogin sees no id and starts this task again.
        if (gcmId.isEmpty()) {
            return;
        }
        owner.prefs.set(AppConfig.gcmId, gcmId);
        // If the login that started this task is still running, this call is queued behind it.
        owner.login(new NoopLoginCallback(this));
    }
}
