/*
 * Empty abstract base that adds nothing to ObjectChangeListener's behaviour.
 */
package io.rendatia.app;

public abstract class AbstractSettings extends ObjectChangeListener {
    
}
