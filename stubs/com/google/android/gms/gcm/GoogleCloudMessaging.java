// Stand-in for Google Play services' cloud messaging client (not served by any registry): there
// is no messaging service on this machine, so register fails as the real one does without it.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        // This always throws; the library returns a registration id when the service is reachable.
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
