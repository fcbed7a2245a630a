/*
 * Per-entry callback used by directory walks; the implementations shown always return 0.
 */
package io.rendatia.app;

public interface ProcEntryCallback {
    public int onEntry(String procDir, String name, String fullPath, Object cbArg);
}
