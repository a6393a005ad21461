/*
 * Adds no members of its own; it joins KProperty0 and KProperty under one type.
 */
package s9;

public interface KMutableProperty0 extends KProperty0, KProperty {
}
