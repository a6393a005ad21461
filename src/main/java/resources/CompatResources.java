package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Loads color-state lists and drawables by resource id through the Context (with its theme). */
public final class CompatResources {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private CompatResources() {}

    public static ColorStateList getColorStateList(Context context, int id) {
        // Themed attributes resolve against this context's theme.
        return context.getColorStateList(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
