package a7;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface a_2 {
    /**
     * This has the Kotlin suspend shape: the trailing Continuation carries the result.
     */
    Object a(
            Map inputs,
            Function2 onProgress,
            Function2 onStatus,
            Continuation continuation);
}
