/*
 * Told once per tracked download, with the original URI, the local file URI (empty unless success)
 * and whether it succeeded.
 */
package io.rendatia.app;

public interface DownloadCallback {
    public void onFinished(String uri, String localUri, boolean success);
}
