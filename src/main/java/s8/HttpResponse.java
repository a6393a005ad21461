package s8;

import io.ktor.client.call.HttpClientCall;
import io.ktor.http.HttpMessage;
import io.ktor.http.HttpProtocolVersion;
import io.ktor.http.HttpStatusCode;
import io.ktor.util.date.GMTDate;
import io.ktor.utils.io.ByteReadChannel;

import kotlinx.coroutines.CoroutineScope;

public abstract class HttpResponse implements HttpMessage, CoroutineScope {
    public abstract GMTDate c();

    public abstract GMTDate d();

    public abstract HttpStatusCode g();

    public abstract HttpProtocolVersion e();

    public abstract ByteReadChannel b();

    public abstract HttpClientCall Q0();

    /**
     * Summary text only; callers should not parse it.
     */
    @Override
    public String toString() {
        return "HttpResponse[" + e_2.c(this).getUrl() + ", " + e() + "]";
    }
}
