/*
 * Writes one log line while holding util.logLock, so tasks run one after another and with anything
 * else that holds that lock. While logState is 0, lines pile up in pendingLog. After that, each
 * line goes to logWriter and is flushed at once.
 */
package io.rendatia.app;

import java.io.FileWriter;
import java.io.IOException;

final class LogWriteTask implements Runnable {
    final String line;
    LogWriteTask(String line) { this.line = line; }

    @Override
    public void run() {
        synchronized (util.logLock) {
            if (util.logState == 0)
                util.pendingLog += line;
            else if (util.logWriter != null) {
                // Write errors are swallowed, and the size check still runs.
                try { util.logWriter.write(line); util.logWriter.flush(); } catch (IOException e) { }
                // rotate the log once it reaches 128KB
                if (util.logFile.length() >= 131072L) {
                    util.closeLog();
                    // The full file is moved to app.log.1 when the log directory exists, and
                    // deleted otherwise.
                    if (util.logDir != null && util.fileExists(util.logDir))
                        util.moveFile(util.logFile, util.logDir+"/app.log.1");
                    else
                        util.deleteFile(util.logFile);
                    try {
                        // Reopens the same path in append mode for the lines that follow; a
                        // failure here is ignored.
                        util.logWriter = new FileWriter(util.logFile, true);
                    } catch (IOException e) { }
                }
            }
        }
    }
}
