/*
 * When true, the request's Handler binds to the constructing thread's Looper instead of a new
 * LooperThread.
 */
package io.rendatia.app;

final class UseCurrentThreadOption extends RequestOption {
	final boolean value;

	UseCurrentThreadOption(boolean v) {
		this.value = v;
	}

	@Override
	public void apply(HttpRequest request) {
		request.useCurrentThread = value;
	}
}
