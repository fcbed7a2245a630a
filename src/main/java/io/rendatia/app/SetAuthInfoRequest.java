/*
 * HTTP request whose only handling is logging, success at level 5 and failure at level 3; the
 * response body is not examined.
 */
package io.rendatia.app;

class SetAuthInfoRequest extends HttpRequest {

    final svc service;

    SetAuthInfoRequest(svc service, String url, RequestOption... options) {
        super(url, options);
        this.service = service;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        service.log(5,
            "set_auth_info.json OK");
    }

    @Override
    public void onFailure(HttpResponse response) {
        service.log(3, "set_auth_info.json failed");
    }
}
