/*
 * Class with no fields or methods, so it carries no state or behavior.
 */
package io.rendatia.app;

class EmptyMarker {
}
