// Stand-in for the proxy account check: an HTTP proxy on loopback that holds the accounts its
// starter gives, checks each request's Proxy-Authorization against them and answers the
// myip.json test itself, with the caller's address in the x-hola-ip header, or 407.
package io.rendatia.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProxyStub {
    private final StubServer server;
    /** Each account as its credential, "lum-customer-C-zone-Z:P". */
    private final Set<String> accounts = ConcurrentHashMap.newKeySet();

    private ProxyStub(int port) throws IOException {
        server = StubServer.start(port);
        server.handle("/", this::serve);
    }

    public static ProxyStub start(int port) throws IOException {
        return new ProxyStub(port);
    }

    public void addAccount(String customer, String zone, String password) {
        accounts.add("lum-customer-" + customer + "-zone-" + zone + ":" + password);
    }

    public void stop() {
        server.stop();
    }

    private void serve(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Proxy-Authorization");
        String credential = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                credential = new String(Base64.getDecoder().decode(auth.substring(6)),
                    StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // not Base64: no account
            }
        }
        if (credential == null || !accounts.contains(credential)) {
            ex.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
            StubServer.reply(ex, 407, "text/plain", "Proxy Authentication Required");
            return;
        }
        // Unlike a forwarding proxy, this one never sends a request on to its target: every path
        // but /myip.json gets 404, even with a valid account.
        if (!ex.getRequestURI().getPath().equals("/myip.json")) {
            StubServer.reply(ex, 404, "text/plain", "Not Found");
            return;
        }
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        ex.getResponseHeaders().set("x-hola-ip", ip);
        StubServer.reply(ex, 200, "application/json", "{\"ip\":\"" + ip + "\"}");
    }
}
