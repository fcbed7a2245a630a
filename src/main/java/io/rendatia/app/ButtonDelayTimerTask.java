/*
 * Shows the button on the main thread, then queues DelayedRefreshTask 2000 ms later, which leads
 * to svc.hidePopup.
 */
package io.rendatia.app;

import android.widget.Button;

import java.util.TimerTask;

class ButtonDelayTimerTask extends TimerTask {
    final svc service;
    final Button button;

    ButtonDelayTimerTask(svc service, Button button) {
        this.service = service;
        this.button = button;
    }

            @Override
            public void run() {
                service.runOnMain(
                    new ButtonShowRunnable(this)
                );
                synchronized(service.timerLock)
                {
                    // When svc.timer, checked under timerLock, is null, no delayed hide is
                    // scheduled.
                    if (service.timer != null)
                        service.timer.schedule(new DelayedRefreshTask(this), 2000);
                }
            }
}
