package app.events;

import java.util.Map;

/**
 * Store that is changed through an {@link Editor}.
 */
public interface PrefsStore {
    /**
     * Changes are made through the returned Editor and finished with commit().
     */
    Editor edit();
    void addListener(PrefsListener listener);

    interface Editor {
        Editor putString(String key);
        Editor remove(String key);
        Editor putAll(Map values);
        void commit();
    }
}
