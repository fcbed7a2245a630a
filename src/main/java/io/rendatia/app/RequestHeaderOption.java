/*
 * Adds one header to an attempt's connection, so it applies per attempt and needs that connection
 * to exist.
 */
package io.rendatia.app;

final class RequestHeaderOption extends RequestOption {
	final String name, value;

	RequestHeaderOption(String name, String val) {
		this.name = name;
		this.value = val;
	}

	@Override
	public void apply(WgetAttempt attempt) {
		attempt.connection.setRequestProperty(name, value);
	}
}
