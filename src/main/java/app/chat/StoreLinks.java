/*
 * Holds a store listing address and a share text made of one question line, a newline, then that
 * same address. The static getters return both unchanged.
 */
package app.chat;

public abstract class StoreLinks {
    private static final String APP_LINK =
            "https://play.google.com/store/apps/details?id=com.example.app";

    private static final String SHARE_TEXT = "Do you want me to show you more?\n" + APP_LINK;

    public static final String getAppLink() {
        return APP_LINK;
    }

    public static final String getShareText() {
        return SHARE_TEXT;
    }
}
