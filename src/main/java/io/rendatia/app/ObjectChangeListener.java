/*
 * Subclasses implement onChange, and StorageBase.addListener registers them for every instance of
 * the same store.
 */
package io.rendatia.app;

/**
 * Told by a store when one of its values changes; the argument is the key object that changed.
 */
public abstract class ObjectChangeListener {

    public abstract void onChange(Object obj);
}
