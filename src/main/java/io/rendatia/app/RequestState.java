/*
 * An attempt is RUNNING until setState moves it once to one of the four final states.
 */
package io.rendatia.app;

public enum RequestState {
    RUNNING, RESPONSE, ERROR, TIMEOUT, CANCELED;
}
