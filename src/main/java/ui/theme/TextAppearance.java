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
    TypedArray a = context.obtainStyledAttributes(id, ATTRS);
    textSize = a.getDimension(0, 0f);
    textColor = a.getColorStateList(1);
    a.recycle();
  }
}
