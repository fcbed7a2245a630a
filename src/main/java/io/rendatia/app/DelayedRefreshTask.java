package io.rendatia.app;

import java.util.TimerTask;

/**
 * Second timer stage: it does no work itself and only hands ServiceRefreshRunnable to
 * svc.runOnMain.
 */
class DelayedRefreshTask extends TimerTask {
    final ButtonDelayTimerTask task;

    DelayedRefreshTask(ButtonDelayTimerTask task) {
        this.task = task;
    }

                @Override
                public void run() {
                    task.service.runOnMain(
                        new ServiceRefreshRunnable(this)
                    );
                }
}
