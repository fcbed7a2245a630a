/*
 * Targets a deferred user action can have: none, unblocker, app, site.
 */
package io.rendatia.app;

public enum ActionTarget {
    NONE,
    UNBLOCKER_ON,
    APP,
    SITE
}
