/*
 * Reacts to app-state changes: a svcState change updates the activity and wakes every thread
 * waiting on svcStateLock, while a change to svcConnected or svcRouting wakes threads on
 * svcConnectedLock only once both flags read true.
 */
package io.rendatia.app;

class ServiceEventListener extends AbstractStateBase
    {
        final browser_activity activity;

        ServiceEventListener(browser_activity activity) { this.activity = activity; }


        @Override
        public void onChange(Object state) { handleEvent((AppStateKey)state); }

        public void handleEvent(AppStateKey state)
        {
            if (state == AppStateStore.svcState)
            {
                activity.onSvcStateChanged();
                // notifyAll needs the monitor of the lock object, hence the synchronized block
                // around it.
                synchronized (activity.svcStateLock)
                {
                    activity.svcStateLock.notifyAll();
                }
            }
            else if ((state == AppStateStore.svcConnected || state == AppStateStore.svcRouting)
                    && activity.appState.getBoolean(AppStateStore.svcConnected)
                    && activity.appState.getBoolean(AppStateStore.svcRouting))
            {
                browser_activity.log(5, "svc connected to server");
                synchronized (activity.svcConnectedLock)
                {
                    activity.svcConnectedLock.notifyAll();
                }
            }

        }

    }
