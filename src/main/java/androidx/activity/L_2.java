package androidx.activity;

/** Resource ids. */
public abstract class L_2 {
    /**
     * These fields are static but not final, so they can be reassigned while the app runs.
     */
    public static int a = 2131362200;
    public static int b = 2131362328;
}
