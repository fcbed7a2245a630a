/*
 * States of an app item's download; VpnPermissionTask resets items to INIT.
 */
package io.rendatia.app;

public enum DownloadState {
    INIT,
    PRE_DOWNLOAD,
    DOWNLOADING,
    DOWNLOAD_FAILED,
    OPENING
}
