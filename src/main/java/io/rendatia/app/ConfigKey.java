/*
 * Named settings key. Its constructor records the key in a shared static map from name to key, and
 * toString returns that name.
 */
package io.rendatia.app;

import java.util.HashMap;
import java.util.Map;

public class ConfigKey {

    static final Map<String, ConfigKey> registry = new HashMap<String, ConfigKey>();
    private final String key;

    ConfigKey(String key) {
        this.key = key;
        registry.put(key, this);
    }

    public String toString() {
        return this.key;
    }
}
