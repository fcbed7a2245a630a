/*
 * Base for request settings: subclasses override the request-level hook, run in HttpRequest's
 * constructor, or the attempt-level hook; both do nothing by default.
 */
package io.rendatia.app;

import java.net.ProtocolException;

public abstract class RequestOption {
    void apply(HttpRequest request) {
    }

    void apply(WgetAttempt attempt) throws ProtocolException {
    }
}
