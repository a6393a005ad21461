package net.velsania;

public abstract class ContentDefaults {

    /**
     * One shared instance is returned to every caller.
     */
    private static final W8.b_2 emptyValue = new W8.b_2(0, 0, 3, null);

    public static final W8.b_2 getEmpty() {
        return emptyValue;
    }

}
