/*
 * Reads styled attributes into colors, drawables and text appearances. It first looks up the
 * attribute's resource id through CompatResources, and uses the typed array's own getter when
 * there is no id or that lookup gives null. It also reports whether the configured font scale
 * reaches fixed thresholds.
 */
package ui.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.TintTypedArray;

import resources.CompatResources;

/** Utility class to choose desirable values across a multitude of app/theme resources. */
public abstract class AppearanceResources {

  public static ColorStateList getColorStateList(
          Context context, TypedArray attributes, int styleableIndex) {
    // hasValue guards getResourceId, whose default of 0 marks a value that is not a resource
    // reference, and that case goes straight to the fallback getter.
    if (attributes.hasValue(styleableIndex)) {
      int id = attributes.getResourceId(styleableIndex, 0);
      if (id != 0) {
        ColorStateList colorStateList = CompatResources.getColorStateList(context, id);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return attributes.getColorStateList(styleableIndex);
  }

  public static ColorStateList getColorStateList(
          Context context, TintTypedArray attrs, int styleableIndex) {
    if (attrs.hasValue(styleableIndex)) {
      int id = attrs.getResourceId(styleableIndex, 0);
      if (id != 0) {
        ColorStateList colorStateList = CompatResources.getColorStateList(context, id);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return attrs.getColorStateList(styleableIndex);
  }

  public static Drawable getDrawable(Context context, TypedArray attributes, int styleableIndex) {
    if (attributes.hasValue(styleableIndex)) {
      int id = attributes.getResourceId(styleableIndex, 0);
      if (id != 0) {
        Drawable drawable = CompatResources.getDrawable(context, id);
        if (drawable != null) {
          return drawable;
        }
      }
    }
    return attributes.getDrawable(styleableIndex);
  }

  /**
   * Returns index itself when it has a value, else defVal, so index 5 with no value and defVal -1
   * gives -1.
   */
  static int getIndexIfHasValue(TypedArray attributes, int index, int defVal) {
    return attributes.hasValue(index) ? index : defVal;
  }

  public static TextAppearance createTextAppearance(
          Context context, TypedArray attributes, int styleableIndex) {
    if (attributes.hasValue(styleableIndex)) {
      int id = attributes.getResourceId(styleableIndex, 0);
      if (id != 0) {
        return new TextAppearance(context, id);
      }
    }
    // Unlike the other lookups there is no fallback, so a missing attribute or a non-resource
    // value yields null and callers must check for it.
    return null;
  }

  public static boolean isFontScaleLarge(Context context) {
    Configuration configuration = context.getResources().getConfiguration();
    // Both thresholds are inclusive: a scale of exactly 1.3 counts as large and 1.29 does not,
    // while largest needs 2.0 or more.
    return configuration.fontScale >= 1.3f;
  }

  public static boolean isFontScaleLargest(Context context) {
    Configuration configuration = context.getResources().getConfiguration();
    return configuration.fontScale >= 2.0f;
  }
}
