/*
 * A property taking two objects; it can be used as a two-argument function and has a matching
 * two-argument Getter.
 */
package s9;

import kotlin.jvm.functions.Function2;

public interface KProperty2 extends KProperty, Function2 {
    Getter getGetter();

    Object m(Object first, Object second);

    public static interface Getter extends KProperty.Getter, Function2 {
    }
}
