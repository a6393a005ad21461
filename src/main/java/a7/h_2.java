package a7;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.time.Duration;

public interface h_2 {
    Boolean a();
    Duration b();
    Double c();
    abstract class a_2 {
        /**
         * The default body ignores configSource and returns Unit straight away.
         */
        public static Object a(h_2 configSource, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }

    Object d(Continuation continuation);
}
