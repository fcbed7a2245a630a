/*
 * Uncaught-exception handler that logs the process id with debug info and builds a report holding
 * the stack trace of the throwable and of each cause in its chain. It sends that report as a crash
 * error, then passes the exception to the activity's previous default handler, so normal crash
 * handling still runs.
 */
package io.rendatia.app;

import android.util.Log;

class CrashHandler implements Thread.UncaughtExceptionHandler
{
    final browser_activity activity;

    CrashHandler(browser_activity activity) { this.activity = activity; }

    @Override
    public void uncaughtException(Thread t, Throwable throwable)
    {
        StringBuilder report = new StringBuilder();
        browser_activity.log(3, "uijava_crash pid " + android.os.Process.myPid() + "\n" +
                util.getDebugInfo());
        for (Throwable cause = throwable; cause != null; cause = cause.getCause())
        {
            report.append("cause:\n");
            report.append(Log.getStackTraceString(cause));
        }
        util.reportError(3, "crash", "pid " + android.os.Process.myPid(), report.toString());
        activity.defaultExceptionHandler.uncaughtException(t, throwable);
    }
}
