/*
 * One source state and its allowed target states, copied on construction.
 */
package io.rendatia.app;

public final class Transition {

	public final State from;
	public final State[] to;

	public Transition(State from, State... to) {
		this.from = from;
		this.to = to.clone();
	}

}
