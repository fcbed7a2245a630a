/*
 * An empty final class with no members.
 */
package io.rendatia.app;

public final class AppConstants {
}
