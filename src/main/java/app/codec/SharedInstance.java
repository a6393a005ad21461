/*
 * Holds one stateless shared instance, created when the class loads; the private constructor
 * prevents any other instance.
 */
package app.codec;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();
    private SharedInstance() {}
}
