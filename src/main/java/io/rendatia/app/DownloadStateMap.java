/*
 * The table is built once at class load. Each assignment is wrapped so that a constant missing
 * from DownloadState leaves its slot alone instead of failing class initialization.
 */
package io.rendatia.app;

// maps DownloadState ordinals to the case numbers of switches over it
class DownloadStateMap {
    /**
     * Indexed by ordinal. Slots never assigned stay 0, outside the 1 to 5 range used below.
     */
    static final int[] switchMap = new int[DownloadState.values().length];

    static {
        try {
            switchMap[DownloadState.INIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadState.PRE_DOWNLOAD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadState.DOWNLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadState.DOWNLOAD_FAILED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[DownloadState.OPENING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
