/*
 * Enumerates the possible outcomes of a kill attempt; no logic is attached.
 */
package io.rendatia.app;

enum KillResult {
    KILLED,
    NOT_FOUND,
    FAILED,
    UID_MISMATCH,
}
