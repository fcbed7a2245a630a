/*
 * Runs the state changes of a StateMachine on its own foreground HandlerThread. setState and
 * setStateIf check the request and record the target in a private state field under stateLock,
 * then post it to StateMessageHandler. That handler calls changeState on the thread, so onExit and
 * onEnter run there. getState reads currentState, which lags behind until the posted message is
 * handled.
 */
package io.rendatia.app;

import android.os.HandlerThread;
import android.os.Process;

public class AsyncStateMachine extends StateMachine {

	private final HandlerThread thread;
	private final StateMessageHandler handler;
	private final Object stateLock;
	/**
	 * Target state as last accepted; both setters check it instead of currentState, so requests
	 * made in a row chain correctly before the handler catches up.
	 */
	private State state;

	public AsyncStateMachine(String name, final State initial, Transition... transitions) {
		super(name, initial, transitions);
		stateLock = new Object();
		state = initial;
		thread = new HandlerThread("fsm_async", Process.THREAD_PRIORITY_FOREGROUND);
		thread.start();
		handler = new StateMessageHandler(this, thread.getLooper());
	}

	@Override
	public boolean setStateIf(State newState, State oldState) {
		synchronized (stateLock) {
			if (state != oldState) {
				log(5, "set_state_if failed current state " + state.name);
				return false;
			}
			if (!transitions.get(state).contains(newState)) {
				log(514, "no transition '" + state.name + "'=>'" + newState.name + "'");
				return false;
			}
			state = newState;
			handler.sendMessage(handler.obtainMessage(0, 0, 0, newState));
		}
		return true;
	}

	@Override
	public void setState(State newState) {
		synchronized (stateLock) {
			if (!transitions.get(state).contains(newState)) {
				log(514, "no transition '" + state.name + "'=>'" + newState.name + "'");
				return;
			}
			state = newState;
			handler.sendMessage(handler.obtainMessage(0, 0, 0, newState));
		}
	}

	/**
	 * Stops the looper; state messages still queued are dropped, so their onExit and onEnter never
	 * run.
	 */
	public void quit() {
		thread.quit();
	}

}
