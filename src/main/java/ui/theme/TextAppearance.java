package ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/** A text appearance style read from its resource id: text size and text color. */
public class TextAppearance {
  private static final int[] ATTRS = {android.R.attr.textSize, android.R.attr.textColor};

  public final float textSize;
  public final ColorStateList textColor;

  public TextAppearance(Context context, int id) {
    TypedArray attributes = context.obtainStyledAttributes(id, ATTRS);
    // Indices follow ATTRS: 0 is textSize, 1 textColor. An unset size reads as 0 and an unset
    // color as null.
    textSize = attributes.getDimension(0, 0f);
    textColor = attributes.getColorStateList(1);
    attributes.recycle();
  }
}
