/*
 * Sets the delay in ms between a finished attempt and the retry, replacing the default of 1000.
 */
package io.rendatia.app;

final class RetryDelayOption extends RequestOption {
	final int value;

	RetryDelayOption(int v) {
		this.value = v;
	}

	@Override
	public void apply(HttpRequest request) {
		request.retryDelay = value;
	}
}
