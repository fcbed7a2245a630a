package io.rendatia.app;

class AuthBackPressedListener extends AbstractSettings {
    final lum_auth_activity activity;

    @Override
    public void onChange(Object obj)
    {
        onAuthEvent((ConfigKey)obj);
    }

    /**
     * Leaves the auth screen only when rendatiaTestOk changes and is now true. Other keys and
     * false values are ignored.
     */
    public void onAuthEvent(ConfigKey key)
    {
        if (key == AppConfig.rendatiaTestOk &&
            activity.prefs.getBool(AppConfig.rendatiaTestOk))
            activity.onBackPressed();
    }

    AuthBackPressedListener(lum_auth_activity activity) {
        this.activity = activity;
    }
}
