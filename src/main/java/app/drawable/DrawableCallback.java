/*
 * Abstract hooks that receive the Drawable once a drawable has loaded and again when it is
 * cleared.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallback {

    public abstract void onDrawableLoaded(Drawable drawable);

    public abstract void onDrawableCleared(Drawable drawable);

}
