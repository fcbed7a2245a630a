/*
 * Request option that sets the Connection header to keep-alive when its value is true and to close
 * otherwise.
 */
package io.rendatia.app;

final class KeepAliveOption extends RequestOption {
	final boolean value;

	KeepAliveOption(boolean v) {
		this.value = v;
	}

	@Override
	public void apply(WgetAttempt attempt) {
		attempt.connection.setRequestProperty("Connection", value ? "keep-alive" : "close");
	}
}
