package s8;

import v8.B_2;
import v8.C_2;
import v8.x_2;

import w9.P_2;

public abstract class HttpResponse implements x_2, P_2 {
    public abstract N8.b_2 c();

    public abstract N8.b_2 d();

    public abstract B_2 g();

    public abstract C_2 e();

    public abstract io.ktor.utils.io.e_2 b();

    public abstract f8.b_2 Q0();

    /**
     * Summary text only; callers should not parse it.
     */
    @Override
    public String toString() {
        return "HttpResponse[" + e_2.c(this).k0() + ", " + e() + "]";
    }
}
