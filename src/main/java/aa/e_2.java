package aa;

import kotlin.collections.MapsKt;

public abstract class e_2 {
    /**
     * Built once when the class loads, so a() always returns this same instance.
     */
    private static final b_2 defaultSettings =
            new a_2(
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    MapsKt.emptyMap(),
                    false);

    public static final b_2 a() {
        return defaultSettings;
    }
}
