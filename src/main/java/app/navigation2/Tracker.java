/*
 * Abstract class whose only declared member, static init, does nothing.
 */
package app.navigation2;

public abstract class Tracker {

    public static void init() {}
}
