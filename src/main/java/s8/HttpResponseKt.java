package s8;

import io.ktor.client.request.HttpRequest;

/** The request that produced a response. */
public abstract class HttpResponseKt {
    public static HttpRequest getRequest(HttpResponse response) {
        // Goes through the call, which holds both the request and its response.
        return response.getCall().getRequest();
    }
}
