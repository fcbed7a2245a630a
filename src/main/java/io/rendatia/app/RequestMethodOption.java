/*
 * Sets the HTTP method on each attempt's connection; setRequestMethod throws ProtocolException for
 * an unknown method.
 */
package io.rendatia.app;

import java.net.ProtocolException;

final class RequestMethodOption extends RequestOption {
	final String method;

	RequestMethodOption(String method) {
		this.method = method;
	}

	@Override
	public void apply(WgetAttempt attempt) throws ProtocolException {
		attempt.connection.setRequestMethod(method);
	}
}
