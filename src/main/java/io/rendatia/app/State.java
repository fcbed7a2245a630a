/*
 * Named state whose onEnter and onExit hooks subclasses override to act when a StateMachine
 * changes state.
 */
package io.rendatia.app;

public class State {

	public final String name;

    /**
     * Derives the name from the class name after its last '$': 'Outer$Idle' gives 'Idle', while a
     * top-level class keeps its full qualified name.
     */
    protected State() {
    	String className = getClass().getName();
        name = className.substring(className.lastIndexOf('$') + 1);
    }

    public State(String name) {
        this.name = name;
    }

    protected void onEnter(StateMachine stateMachine, State oldState) {}

    protected void onExit(StateMachine stateMachine, State newState) {}

}
