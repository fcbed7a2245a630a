/*
 * Opens the URI parsed from the dbgApkDlLink config string through the owning listener's activity.
 */
package io.rendatia.app;

import android.net.Uri;

class OpenUriTask implements Runnable
{
    final SettingsChangeListener owner;

    OpenUriTask(SettingsChangeListener owner) { this.owner = owner; }

    @Override
    public void run()
    {
        owner.activity.openUri(Uri.parse(owner.activity.config.getString(AppConfig.dbgApkDlLink)));
    }
}
