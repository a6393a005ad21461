/*
 * A property read from one receiver object; it exposes the value, the delegate and a one-argument
 * Getter.
 */
package s9;

import kotlin.jvm.functions.Function1;

public interface KProperty1 extends KProperty, Function1 {
    Object get(Object receiver);

    Object getDelegate(Object receiver);

    Getter getGetter();

    public static interface Getter extends KProperty.Getter, Function1 {
    }
}
