package io.rendatia.app;

import java.net.ProtocolException;

public abstract class RequestOption {
    void apply(HttpRequest r) {
    }

    void apply(WgetAttempt a) throws ProtocolException {
    }
}
