// Stand-in for the error-report server: StubServer serves it at /perr. It takes the perr uploads
// (form fields type, seq, file, data) and keeps what it received.
package io.rendatia.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PerrHandler implements HttpHandler {
    /** The uploads taken, oldest first, each as its form fields. */
    public final List<Map<String, String>> received =
        Collections.synchronizedList(new ArrayList<Map<String, String>>());

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> fields = StubServer.params(ex);
        if (!"POST".equals(ex.getRequestMethod()) || !fields.containsKey("type")
            || !fields.containsKey("data"))
        {
            StubServer.reply(ex, 400, "text/plain", "perr needs a POST with type and data");
            return;
        }
        received.add(fields);
        StubServer.reply(ex, 200, "application/json", "{\"ok\":true}");
    }
}
