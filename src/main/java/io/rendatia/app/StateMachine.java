/*
 * Finite state machine that allows a change only along the transitions given at construction. Each
 * change runs the old state's onExit and the new state's onEnter, then wakes threads waiting on
 * lock. setStateIf changes state only when the current state matches the expected one.
 */
package io.rendatia.app;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class StateMachine {

	private final String name;
	/**
	 * Keyed by State object identity, since State overrides neither equals nor hashCode.
	 */
	protected final Map<State, Set<State>> transitions;
	protected final Object lock;
	protected State currentState;

	public StateMachine(String name, State initial,
			Transition... transitions) {
		lock = new Object();
		this.name = name;
		this.transitions = new HashMap<>();
		// Each Transition expands to one edge per target; duplicate edges collapse in the set.
		for (Transition t : transitions) {
			for (State to : t.to) addTransition(t.from, to);
		}
		this.currentState = initial;
	}

	private void addTransition(final State from, final State to) {
		Set<State> toSet = transitions.get(from);
		if (toSet == null) {
			toSet = new HashSet<>();
			transitions.put(from, toSet);
		}
		toSet.add(to);
	}

	public final State getState() {
		return currentState;
	}

	public boolean setStateIf(State newState, State oldState) {
		// An invalid transition is reported and logged and returns false before the expected state
		// is checked.
		if (!transitions.get(currentState).contains(newState)) {
			util.reportEvent("fsm_if_invalid_transition", currentState.name + "->" + newState.name);
			logTransition(3, currentState, newState, "invalid transition");
			return false;
		}
		synchronized (lock) {
			// Returns false without reporting when the current state is not the expected one.
			if (currentState != oldState) return false;
			changeState(newState);
		}
		return true;
	}

	public void setState(State newState) {
		if (!transitions.get(currentState).contains(newState)) {
			util.reportEvent("fsm_invalid_transition", currentState.name + "->" + newState.name);
			logTransition(3, currentState, newState, "invalid transition");
			return;
		}
		synchronized(lock) {
			changeState(newState);
		}
	}

	private int logTransition(int priority, State oldState, State newState, String message) {
		return log(priority, "state " + oldState.name + "->" + newState.name + " " + message);
	}

	private int logTransitionShort(int priority, State oldState, State newState) {
		return logTransition(priority, oldState, newState, "");
	}

	/**
	 * Callers must hold lock, because notifyAll throws IllegalMonitorStateException otherwise;
	 * both setters and StateMessageHandler hold it.
	 */
	protected final void changeState(State newState) {
		State oldState = currentState;
		logTransitionShort(5, oldState, newState);
		// onExit runs while currentState is still the old state and onEnter after the switch, each
		// receiving the other state.
		currentState.onExit(this, newState);
		log(5, "state " + currentState.name + " exited");
		currentState = newState;
		currentState.onEnter(this, oldState);
		log(5, "state " + currentState.name + " entered");
		lock.notifyAll();
	}

	protected final int log(int priority, String message) {
		return util.log(name, priority, message);
	}

}
