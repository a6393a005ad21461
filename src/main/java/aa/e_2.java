package aa;

import kotlin.collections.K_2;

public abstract class e_2 {
    /**
     * Built once when the class loads, so a() always returns this same instance.
     */
    private static final b_2 defaultSettings =
            new a_2(
                    K_2.g(),
                    K_2.g(),
                    K_2.g(),
                    K_2.g(),
                    K_2.g(),
                    false);

    public static final b_2 a() {
        return defaultSettings;
    }
}
