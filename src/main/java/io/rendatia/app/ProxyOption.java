/*
 * Option applied to the HttpRequest rather than to each attempt. It sets the proxy that
 * AttemptThread passes to openConnection.
 */
package io.rendatia.app;

import java.net.InetSocketAddress;
import java.net.Proxy;

/** Sends every attempt of the request through the HTTP proxy host:port. */
final class ProxyOption extends RequestOption {
	final String host;
	final int port;

	ProxyOption(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public void apply(HttpRequest request) {
		// createUnresolved does no lookup here, so the proxy's host name is resolved when
		// connecting.
		request.proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
	}
}
