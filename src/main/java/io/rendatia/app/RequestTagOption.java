/*
 * Copies a tag string and code onto the request when the HttpRequest constructor applies its
 * options.
 */
package io.rendatia.app;

final class RequestTagOption extends RequestOption {
    final String tag;
    final int tagCode;

    RequestTagOption(String tag, int tagCode) {
        this.tag = tag;
        this.tagCode = tagCode;
    }

    @Override
    public void apply(HttpRequest request) {
        request.tag = this.tag;
        request.tagCode = this.tagCode;
    }
}
