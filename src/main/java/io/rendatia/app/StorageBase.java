/*
 * Wraps one SharedPreferences file behind loosely typed getters and setters, many of them aliases
 * of a single read or write path. Reads go through value(), which looks up the key's toString() in
 * getAll(). Writes go through write(), which skips unchanged values, picks the editor method by
 * the value's runtime type, applies, and then notifies. Listeners live in one static map shared by
 * every store, and changed() matches them by store name.
 */
package io.rendatia.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A store kept in the SharedPreferences of the given name. A key is any object whose toString()
 * is its stored name (ConfigKey, AppStateKey). Absent values read as "", false and 0. A write that
 * changes a value, or the removal of a stored one, calls the listeners added through any instance
 * of the same store in this process once, on the writer's thread, with the key object.
 */
public abstract class StorageBase {

    /** Each listener with the instance it was added through. */
    private static final Map<ObjectChangeListener, StorageBase> listeners = new LinkedHashMap<>();

    /**
     * The preferences file name, which changed() also uses to match listeners.
     */
    private final String name;
    private final SharedPreferences prefs;

    public StorageBase(Context context, String name) {
        this.name = name;
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Resolves a stored name to its key object, or null. */
    protected abstract Object loadValue(String name);

    private Object value(Object key) {
        // Lookup is by the key's toString(), so two key objects with equal names read the same
        // entry.
        return prefs.getAll().get(key.toString());
    }

    /** An unchanged value is not written again; null removes the key. */
    @SuppressWarnings("unchecked")
    private void write(Object key, Object value, boolean notify) {
        String k = key.toString();
        // Compared against the stored object. Writing 5 over a stored Integer 5 returns at once
        // with no notice, but writing 5L over it is a change, since a Long never equals an
        // Integer.
        if (Objects.equals(value, value(key)))
            return;
        SharedPreferences.Editor editor = prefs.edit();
        // Values must be Boolean, Integer, Long, Float, Set or String, because any other type
        // fails the String cast. A null value reaches putString(k, null), which removes the key.
        if (value instanceof Boolean)
            editor.putBoolean(k, (Boolean) value);
        else if (value instanceof Integer)
            editor.putInt(k, (Integer) value);
        else if (value instanceof Long)
            editor.putLong(k, (Long) value);
        else if (value instanceof Float)
            editor.putFloat(k, (Float) value);
        else if (value instanceof Set)
            editor.putStringSet(k, (Set<String>) value);
        else
            editor.putString(k, (String) value);
        // apply() updates memory at once and disk later, so the next read and the listeners
        // already see the new value.
        editor.apply();
        if (notify)
            changed(key);
    }

    private void changed(Object key) {
        // Matching listeners are copied under the lock and called outside it, so a listener may
        // add or remove listeners while being called.
        List<ObjectChangeListener> found = new ArrayList<>();
        synchronized (listeners) {
            for (Map.Entry<ObjectChangeListener, StorageBase> e : listeners.entrySet())
                if (e.getValue().name.equals(name))
                    found.add(e.getKey());
        }
        for (ObjectChangeListener listener : found)
            listener.onChange(key);
    }

    public String getString(Object key) {
        Object v = value(key);
        // Any stored type reads as its toString(), and an absent key reads as "".
        return v == null ? "" : v.toString();
    }

    public String readString(Object key) { return getString(key); }

    public boolean readBooleanOr(Object key, boolean def) {
        Object v = value(key);
        // A stored non-Boolean, such as the string "true", reads as def.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public boolean getBool(Object key) { return readBooleanOr(key, false); }
    public boolean getBoolean(Object key) { return readBooleanOr(key, false); }
    public boolean readBoolean(Object key) { return readBooleanOr(key, false); }

    public int getInt(Object key, int def) {
        Object v = value(key);
        // Any Number narrows to int. For example, a stored Long 5000000000 reads as 705032704, and
        // a Float 2.9 reads as 2.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public int getInt(Object key) { return getInt(key, 0); }
    public int readInt(Object key) { return getInt(key, 0); }

    public long getLong(Object key) {
        Object v = value(key);
        // There is no default overload; an absent or non-number value reads as 0.
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public float getFloat(Object key) {
        Object v = value(key);
        return v instanceof Number ? ((Number) v).floatValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public Set<String> getStringSet(Object key) {
        Object v = value(key);
        return v instanceof Set ? (Set<String>) v : Collections.<String>emptySet();
    }

    /** A value other than false or "" counts as set. */
    public boolean isSet(Object key) {
        Object v = value(key);
        // Numbers count as set even when they are 0: an Integer 0 is set, while false or "" is
        // not.
        return v != null && !v.equals(false) && !v.equals("");
    }

    public void set(Object key, String value) { write(key, value, true); }
    public void setString(Object key, String value) { write(key, value, true); }
    public void writeString(Object key, String value) { write(key, value, true); }
    public void putString(Object key, String value) { write(key, value, true); }
    public void storeValue(Object key, String value) { write(key, value, true); }

    public void set(Object key, boolean value) { write(key, value, true); }
    public void setBool(Object key, boolean value) { write(key, value, true); }
    public void setBoolean(Object key, boolean value) { write(key, value, true); }
    public void writeBoolean(Object key, boolean value) { write(key, value, true); }
    public void putBoolean(Object key, boolean value) { write(key, value, true); }
    public void setFlag(Object key, boolean value) { write(key, value, true); }
    /**
     * Stores true; calling it again while the value is true changes nothing and notifies nobody.
     */
    public void setFlag(Object key) { write(key, true, true); }

    public void set(Object key, int value) { write(key, value, true); }
    public void setInt(Object key, int value) { write(key, value, true); }
    public void writeInt(Object key, int value) { write(key, value, true); }

    public void set(Object key, long value) { write(key, value, true); }
    public void setLong(Object key, long value) { write(key, value, true); }

    public void set(Object key, float value) { write(key, value, true); }

    /** Writes without calling the listeners. */
    public void putStringQuietly(Object key, String value) { write(key, value, false); }
    /**
     * Quiet writes still update the value, so a later notifying write of the same value sees no
     * change and notifies nobody.
     */
    public void putBooleanQuietly(Object key, boolean value) { write(key, value, false); }

    /**
     * Removes the key; the removal of a stored value is a change. After it, the next write is a
     * change even when it writes the value that was there before.
     */
    public void remove(Object key) { write(key, null, true); }
    /**
     * Alias of remove. On an absent key, value() is null and equals the null being written, so
     * nothing is written or reported.
     */
    public void deleteKey(Object key) { write(key, null, true); }
    public void clearKey(Object key) { write(key, null, true); }
    public void reset(Object key) { write(key, null, true); }
    public void clear(Object key) { write(key, null, true); }

    /** Empties the whole store without calling the listeners. */
    public void clearAll() {
        // Because listeners are not told, later writes compare against the emptied store.
        prefs.edit().clear().apply();
    }

    @SuppressWarnings("unchecked")
    public void addToStringSet(Object key, String item) {
        Object v = value(key);
        // The stored set is copied before adding, so it is never changed in place. Adding an item
        // already present yields an equal set, so nothing is written.
        Set<String> set = v instanceof Set ? new HashSet<>((Set<String>) v) : new HashSet<String>();
        set.add(item);
        write(key, set, true);
    }

    public void appendValue(Object key, String item) { addToStringSet(key, item); }

    public void addListener(ObjectChangeListener listener) {
        synchronized (listeners) {
            // Adding the same listener through another instance moves it to that instance, which
            // then controls its removal in close(). Call order follows first addition.
            listeners.put(listener, this);
        }
    }

    public void removeListener(ObjectChangeListener listener) {
        synchronized (listeners) {
            // Removes the listener regardless of which instance it was added through.
            listeners.remove(listener);
        }
    }

    /** Removes the listeners added through this instance. */
    public void close() {
        synchronized (listeners) {
            // Drops every entry whose value is this instance; other instances of the same store
            // keep theirs.
            listeners.values().removeAll(Collections.singleton(this));
        }
    }
}
