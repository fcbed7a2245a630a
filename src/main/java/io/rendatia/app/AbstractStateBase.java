/*
 * Declares no members of its own, so subclasses get everything from ObjectChangeListener.
 */
package io.rendatia.app;

public abstract class AbstractStateBase extends ObjectChangeListener
{
}
