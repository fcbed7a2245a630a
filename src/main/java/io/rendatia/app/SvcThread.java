/*
 * Worker thread that runs the service binary as a child process and reports its lifecycle. run
 * posts starting to the controller's monitor, kills any copy already running, posts started,
 * blocks in runService until the process exits, then posts stopping and moves crash files aside.
 * The monitor turns those messages into reportState calls, which set state under stateLock, wake
 * waiters and broadcast to listeners. killService escalates through signals and is also called
 * from stop tasks on other threads.
 */
package io.rendatia.app;

import android.os.Build;
import android.os.Message;
import android.os.Process;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class SvcThread extends Thread {
    final ServiceController owner; // reference to the owner environment
    final Object stateLock = new Object(); // synchronization/notification object
    /**
     * state takes the values the monitor reports: 1 starting, 2 started, 3 stopping, 4 stopped;
     * exitCode is set by run before stopping is posted.
     */
    int state = 0, exitCode; // current service state and exit code
    private final boolean installMode;
    private final String dataDir;

    /**
     * Indexed by the step parsed in describeStep; index 0, the empty name, is what a failed parse
     * yields.
     */
    String[] stateNames = {
            "", "starting", "running",
            "crash_start", "crash_end", "shutdown", "sqlite_checkpoint", "down", "atexit", "reinstall"};

    public SvcThread(ServiceController owner, boolean installMode)
    {
        super();
        this.owner = owner;
        this.dataDir = util.getWorkDir(owner.context);
        this.installMode = installMode;
    }

    public void reportState(int newState) { reportState(newState, 0); }

    public void reportState(int newState, int exitCode) {
        synchronized (stateLock) {
            state = newState;
            stateLock.notifyAll();
        }
        // Listeners get what 1 with arg1 the new state and arg2 the exit code, which is 0 except
        // in the stopped report.
        owner.broadcast(Message.obtain(null, 1, newState, exitCode));
    }

    private String binaryPath() {
        final String binaryName = "libhola_svc.so";
        // Above API 15 the PIE build is chosen, so on API 21 the name becomes the _pie variant;
        // older systems get the _nopie one.
        final boolean isPie = util.getSdkVersion() > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
        return owner.libDir + "/" + binaryName.replace("hola_svc", isPie ? "hola_svc_pie" : "hola_svc_nopie");
    }

    @Override
    public void run() {
        owner.monitor.sendMessage(owner.monitor.obtainMessage(1));
        // A running copy that cannot be killed because of a UID mismatch is announced to listeners
        // as what 2 before the new run.
        if (killService(false) == KillResult.UID_MISMATCH)
            owner.broadcast(Message.obtain(null, 2));
        owner.monitor.sendMessage(owner.monitor.obtainMessage(2));
        exitCode = runService();
        owner.monitor.sendMessage(owner.monitor.obtainMessage(3));

        // Move the core dump into the log directory.
        util.renameFile(owner.dataDir + "/core", dataDir + "/log/core");
        // After a run, a .dbg file in the data dir gets a .ran suffix, so it is only picked up
        // once.
        if (util.fileExists(owner.dataDir + "/libhola_svc.so.dbg"))
            util.renameFile(owner.dataDir + "/libhola_svc.so.dbg", owner.dataDir + "/libhola_svc.so.dbg.ran");
    }

    private int runService() {
        DieSocketServer dss = null;
        String dssFail = null;

        //if the application is terminated, the service will be terminated as well
        // Open a self terminate socket
        try {
            // The die socket must exist before the command is built so its port can be passed; on
            // failure port 0 goes on the command line and die_port_fail is sent.
            dss = new DieSocketServer(this);
            dss.startAccepting();
        } catch (IOException e) { dssFail = e.toString(); }
        if (dssFail != null)
            util.sendEvent("die_port_fail", dssFail + " running vpn");

        long curTime = util.getTime();
        util.sendEvent("svc_start", "current time " + curTime + " last run " + ServiceController.lastRunTime);
        ServiceController.lastRunTime = curTime;
        final long startTime = curTime;

        String premium = util.isPremium(owner.context) ? " --premium" : "";

        final String cmd = binaryPath() + " --service --workdir " + dataDir
            + " --confdir " + owner.dataDir
            + " --chdir " + owner.dataDir
            + " --dldir " + owner.downloadDir
            + (installMode ? " --install" : "")
            + " --parent-die-port " + (dss == null ? 0 : dss.port)
            + " --proxy-apk" + premium;


        owner.log(5, "svc exec " + cmd);

        String env = "TMP=" + owner.context.getCacheDir().toString() + "/tmp";

        String zerr = "";
        if (!zerr.isEmpty())
            env += " ZERR=" + zerr;
        env += " FD_SP_BACKTRACE=1";

        String gdbPrefix = "";
        if (util.isGdbEnabled())
            gdbPrefix = owner.libDir + "/libgdbserver.so :1234 ";

        int exitCode = util.exec(gdbPrefix, cmd, true, null, null, env, -1);

        curTime = util.getTime();

        long sysCur = System.currentTimeMillis();

        // Measured before this run updates the stamp. It is true when more than DAY_IN_MILLIS, that
        // is 24 h, have passed.
        boolean limitExceeded = sysCur - owner.prefs.getLong(AppConfig.lastSvcExitErr) > DateUtils.DAY_IN_MILLIS;

        final int CRASH_STOP = 102;

        // Exit codes 0 and CRASH_STOP send no error; any other, e.g. 1 after 5000 ms, sends "exit
        // code 1 up time 5000 step ..." and restamps lastSvcExitErr.
        if (exitCode != 0 && exitCode != CRASH_STOP) {
            String msg = "exit code " + exitCode + " up time " + (curTime - startTime) + " step " + describeStep();
            util.sendEvent("svc_exit_err", msg);
            owner.prefs.setLong(AppConfig.lastSvcExitErr, sysCur);
        }

        owner.log(5, "execution lasted for " + (curTime - startTime) + "ms");

        // limitExceeded used the stamp read before this run, so after an error or svc_stop another
        // svc_stop needs 24 h to pass.
        if (limitExceeded) {
            String msg = "current time " + curTime + " up time " + (curTime - startTime) + "ms exit code " + exitCode;
            util.sendEvent("svc_stop", msg);
            owner.prefs.setLong(AppConfig.lastSvcExitErr, sysCur);
        }

        // Closing after the process exits also ends the accept thread.
        if (dss != null)
            dss.close();

        util.flushLog();
        return exitCode;
    }

    private String describeStep() {
        int step = 0;
        try {
            String filePath = owner.context.getApplicationInfo().dataDir + "/files/db/reg.conf";
            FileInputStream iStream = new FileInputStream(new File(filePath));
            StringBuffer fileBuf = new StringBuffer("");
            byte[] buf = new byte[1024];
            int read = 0;
            while ((read = iStream.read(buf)) != -1) {
                fileBuf.append(new String(buf, 0, read));
            }
            iStream.close();
            String result = fileBuf.toString();
            // Takes the number in the first svc_step(...) of reg.conf, e.g. "svc_step(3)" gives
            // crash_start; any exception, such as a missing file or pattern, leaves step 0.
            step = Integer.valueOf(result.split("svc_step\\(")[1].split("\\)")[0]);
        } catch (Exception e) {
            owner.log(5, e.toString());
        } //not a major error

        return stateNames[step];
    }

    /**
     * Tries SIGTERM for 3 s unless skipTerm, then SIGUSR2 for 30 s and SIGKILL for 3 s, returning
     * at the first KILLED; a UID_MISMATCH from SIGTERM skips the other two.
     */
    public KillResult killService(boolean skipTerm)
    {
        KillResult res = KillResult.KILLED;

        if (!skipTerm) // SIGTERM
        {
            // Send SIGTERM and wait for up to 3 seconds
            res = sendSignal(15, 3000);
            // If killed then immediately exit
            if (res == KillResult.KILLED)
                return res;
        }

        if (res != KillResult.UID_MISMATCH)
        {
            res = sendSignal(12, 30000); // SIGUSR2
            if (res == KillResult.KILLED)
                return res;

            res = sendSignal(Process.SIGNAL_KILL, 3000);
            if (res == KillResult.KILLED)
                return res;
        }

        // Every result still reaching here other than NOT_FOUND is sent as svc_kill_failed.
        if (res != KillResult.NOT_FOUND)
            util.sendEvent("svc_kill_failed", "" + res);
        return res;
    }

    private KillResult sendSignal(int signo, int wait)
    {
        owner.log(5, "sending signal " + signo + " to hola_svc");
        final String binaryPath = binaryPath();
        // Targets processes by binary path; only a KILLED result waits for exit, and any other
        // result is returned as is.
        KillResult res = util.killAll(binaryPath, signo);
        if (res != KillResult.KILLED)
            owner.log(5, "killall: " + res);
        else
        {
            int waited = util.waitForExit(binaryPath, wait);
            if (waited < wait)
                owner.log(5, "killed hola_svc with signal " + signo + " (" + waited + "ms)");
            else
                owner.log(3, "hola_svc survived signal " + signo + " for " + waited + "ms");
            // With wait 3000, exiting after 1200 ms gives KILLED, while waited reaching 3000 gives
            // FAILED.
            if (waited < wait)
                res = KillResult.KILLED;
            else
                res = KillResult.FAILED;
        }
        return res;
    }
}
