/*
 * Main-thread step that makes visible the button held by the owning ButtonDelayTimerTask.
 */
package io.rendatia.app;

import android.view.View;

class ButtonShowRunnable implements Runnable {
    final ButtonDelayTimerTask task;

    ButtonShowRunnable(ButtonDelayTimerTask task) {
        this.task = task;
    }

                @Override
                public void run() {
                    task.button.setVisibility(View.VISIBLE);
                }
}
