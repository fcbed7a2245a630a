/*
 * Receives UI and device state changes through onChange, reacts to network, user-present and route
 * changes, then refreshes the service view and notification.
 */
package io.rendatia.app;

class ServiceStateHandler extends AbstractStateBase {
    final svc service;

    ServiceStateHandler(svc service) {
        this.service = service;
    }

	@Override
	public void onChange(Object obj) {
		this.onStateChanged((AppStateKey)obj);
	}

            /**
             * Branches with no body still fall through to svc.refreshView and updateNotification.
             * Only unknown states return before those calls.
             */
            public void onStateChanged(AppStateKey state) {
                if (state == States.appShown) {
                } else if (state == States.networkChange) {
                    // A network change re-reads the state before refreshing the connection.
                    service.refreshState();
                    service.refreshConnection();
                } else if (state == States.screenOff) {
                } else if (state == States.userPresent) {
                    // Acts only when the user is present and the screen is not off; the prompt is
                    // skipped if promptDisabled is set, but refreshUi still runs.
                    if (service.uiStates.getBool(States.userPresent) && !service.uiStates.getBool(States.screenOff))
                    {
                        if (!service.conf.getBool(AppConfig.promptDisabled))
                            service.showPrompt();
                        service.refreshUi();
                    }
                } else if (state == States.appHidden ||
                        state == States.notifShown ||
                        state == States.notifHidden) {
                } else if (state == States.routeChange) {
                    service.refreshRouting();
                } else {
                    return;
                }
                // Reached for every listed state, including userPresent when its condition fails.
                service.refreshView(state);
                service.updateNotification();
            }
}
