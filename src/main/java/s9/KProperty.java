/*
 * A callable property with const and lateinit flags and a nested Getter function type.
 */
package s9;

public interface KProperty extends KCallable {
    boolean isConst();

    boolean isLateinit();

    public static interface Getter extends KFunction {
    }
}
