/*
 * A checked exception type that can be built with or without a message.
 */
package io.rendatia.app;

public class ConfigException extends Exception {
    public ConfigException() {
    }

    public ConfigException(String message) {
        super(message);
    }
}
