/*
 * Sets the total number of attempts, which onAttemptFinished compares with retryCount.
 */
package io.rendatia.app;

final class MaxRetriesOption extends RequestOption {
	final int value;

	MaxRetriesOption(int v) {
		this.value = v;
	}

	@Override
	public void apply(HttpRequest request) {
		request.maxRetries = value;
	}
}
