/*
 * Directory walk callback that copies files named eight digits, underscore, six digits, then
 * _perr_ and a .log ending into util.logDir. It returns 0 for every entry.
 */
package io.rendatia.app;

final class PerrLogCollector implements ProcEntryCallback {
    @Override
    public int onEntry(String rootDir, String entry, String fullPath,
            Object cbArg) {
        if (entry.matches("(\\d){8}_(\\d){6}_perr_.+\\.log"))
            util.copyFile(fullPath, util.logDir+"/"+entry);
        return 0;
    }
}
