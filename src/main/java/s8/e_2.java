package s8;

import io.ktor.client.request.HttpRequest;

/** The request that produced a response. */
public abstract class e_2 {
    public static HttpRequest c(HttpResponse response) {
        return response.Q0().getRequest();
    }
}
