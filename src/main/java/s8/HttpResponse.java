/*
 * Abstract view of a received HTTP response. It exposes request and response times, status,
 * protocol version, the raw body channel and the owning call, and it doubles as a coroutine scope.
 */
package s8;

import io.ktor.client.call.HttpClientCall;
import io.ktor.http.HttpMessage;
import io.ktor.http.HttpProtocolVersion;
import io.ktor.http.HttpStatusCode;
import io.ktor.util.date.GMTDate;
import io.ktor.utils.io.ByteReadChannel;

import kotlinx.coroutines.CoroutineScope;

public abstract class HttpResponse implements HttpMessage, CoroutineScope {
    public abstract GMTDate getRequestTime();

    public abstract GMTDate getResponseTime();

    public abstract HttpStatusCode getStatus();

    public abstract HttpProtocolVersion getVersion();

    public abstract ByteReadChannel getRawContent();

    public abstract HttpClientCall getCall();

    @Override
    public String toString() {
        // The URL comes from the request obtained through HttpResponseKt, paired with this
        // response's protocol version.
        return "HttpResponse[" + HttpResponseKt.getRequest(this).getUrl() + ", " + getVersion() + "]";
    }
}
