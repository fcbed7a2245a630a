/*
 * Callback for a walk over /proc that collects the pid and uid of every process whose command name
 * equals processName. For each entry it reads cmdline and cuts it at the first NUL byte. On a
 * match it scans status for the Uid line and appends a ProcessUid to the shared results list.
 */
package io.rendatia.app;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

final class ProcessUidCollector implements ProcEntryCallback {
    final String processName;
    /**
     * Raw list owned by the caller. Every match is appended, so several processes with the same
     * name all appear.
     */
    final List results;

    ProcessUidCollector(String processName, List results) {
        this.processName = processName;
        this.results = results;
    }

    @Override
    public int onEntry(String procDir, String name, String fullPath,
            Object cbArg){
        String cmdPath = fullPath + "/cmdline";
        String cmdline = util.readFile(cmdPath);
        if (cmdline == null)
            return 0; // cmdline unreadable
        // cmdline separates arguments with NUL bytes, so the text before the first one is the
        // program name; "app" followed by NUL and "--flag" yields "app".
        int pos = cmdline.indexOf(0);
        String procName = pos >= 0 ? cmdline.substring(0, pos) : cmdline;
        if (!procName.equals(processName))
            return 0;
        String statusPath = fullPath + "/status";
        String line = null;
        // The loop breaks with line on the Uid entry, and a null line means status had none.
        try (BufferedReader br = new BufferedReader(new FileReader(statusPath))) {
            while ((line = br.readLine()) != null) {
                if (line.startsWith("Uid"))
                    break;
            }
            if (line == null)
                return 0;
        } catch(IOException e) {
            return 0;
        }
        // The Uid line is tab separated with the real uid first, so "Uid:" then tab then "10123"
        // gives parts[1] equal to "10123".
        String[] parts = line.split("\\t");
        if (parts.length < 2)
            return 0;
        ProcessUid processUid = new ProcessUid();
        // The /proc entry name is the pid.
        processUid.pid = Integer.parseInt(name);
        try {
            processUid.uid = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return 0;
        }
        results.add(processUid);
        return 0;
    }
}
