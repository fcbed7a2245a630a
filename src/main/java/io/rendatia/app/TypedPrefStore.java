/*
 * init() clears every stored entry through StorageBase's clearAll, so whatever an earlier process
 * wrote is gone afterwards.
 */
package io.rendatia.app;

import android.content.Context;

/**
 * A store of state that lives no longer than the process, keyed by AppStateKey. The subclass
 * decides when init() wipes what an earlier process left.
 */
public abstract class TypedPrefStore extends StorageBase {

    public TypedPrefStore(Context context, String name) {
        super(context, name);
    }

    protected void init() {
        clearAll();
    }
}
