package aa;

public abstract class c_2 {
    /**
     * Every call returns the one instance held by e_2.
     */
    public static final b_2 a() {
        return e_2.a();
    }
}
