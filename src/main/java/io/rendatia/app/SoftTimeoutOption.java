/*
 * Sets the delay before SoftTimeoutRunnable fires; 0 or less turns it off, and the default is
 * 10000 ms.
 */
package io.rendatia.app;

final class SoftTimeoutOption extends RequestOption {

	final int value;

	SoftTimeoutOption(int v) {
		this.value = v;
	}

	@Override
	public void apply(HttpRequest request) {
		request.softTimeout = value;
	}
}
