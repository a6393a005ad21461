// Stand-in for androidx.appcompat.widget.TintTypedArray (AndroidX AppCompat): a TypedArray reader.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class TintTypedArray {
    private final Context context;
    private final TypedArray wrapped;

    /**
     * This constructor is public here, unlike AppCompat, where it is private and instances come
     * from obtainStyledAttributes.
     */
    public TintTypedArray(Context context, TypedArray array) {
        this.context = context;
        this.wrapped = array;
    }

    public boolean hasValue(int index) {
        return wrapped.hasValue(index);
    }

    public int getResourceId(int index, int defValue) {
        return wrapped.getResourceId(index, defValue);
    }

    /** A color-state-list resource if the attribute names one, else the attribute's own color list. */
    public ColorStateList getColorStateList(int index) {
        if (wrapped.hasValue(index)) {
            int resourceId = wrapped.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = context.getColorStateList(resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return wrapped.getColorStateList(index);
    }
}
