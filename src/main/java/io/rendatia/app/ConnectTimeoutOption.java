/*
 * Request option that sets the connect timeout of an attempt in ms, replacing WgetAttempt's 30000
 * default.
 */
package io.rendatia.app;

final class ConnectTimeoutOption extends RequestOption {
	final int value;

	ConnectTimeoutOption(int v) {
		this.value = v;
	}

	@Override
	public void apply(WgetAttempt attempt) {
		attempt.connectTimeout = value;
	}
}
