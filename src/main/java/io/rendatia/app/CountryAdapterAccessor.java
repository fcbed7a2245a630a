/*
 * Empty package-private class whose only member is a no-argument constructor.
 */
package io.rendatia.app;

class CountryAdapterAccessor {
	CountryAdapterAccessor() {
	}
}
