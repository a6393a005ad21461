/*
 * A one-receiver property that can also be written, either through set or through a two-argument
 * Setter function.
 */
package s9;

import kotlin.jvm.functions.Function2;

public interface KMutableProperty1 extends KProperty1, KProperty {
    Setter getSetter();

    void set(Object receiver, Object value);

    public static interface Setter extends KFunction, Function2 {
    }
}
