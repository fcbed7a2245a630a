/*
 * Encodes bytes as standard Base64 with no line breaks, because NO_WRAP drops them.
 */
package io.rendatia.app;

import android.util.Base64;

/**
 * Standard Base64 on one line, as an HTTP Basic credential needs.
 */
final class Base64Encoder {
    static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
