/*
 * A property read with no receiver through get; it can also be used as a zero-argument function.
 */
package s9;

import kotlin.jvm.functions.Function0;

public interface KProperty0 extends KProperty, Function0 {
    Object get();
}
