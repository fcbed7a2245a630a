/*
 * Named key that registers itself in the static registry map under its string when constructed, so
 * the key object can be found again from its name.
 */
package io.rendatia.app;

import java.util.HashMap;
import java.util.Map;

public class AppStateKey {
    static final Map<String, AppStateKey> registry =
        new HashMap<String, AppStateKey>();

    private final String key;

    AppStateKey(String key) {
        this.key = key;
        registry.put(this.key, this);
    }

    @Override
    public String toString() { return this.key; }
}
