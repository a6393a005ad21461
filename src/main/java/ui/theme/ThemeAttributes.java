package ui.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/** Utility class to resolve {@link TypedValue}s based on whether they are set by a theme. */
public abstract class ThemeAttributes {
  /**
   * Tries to resolve a {@link TypedValue} from a provided {@link Context} and attribute. If no
   * value is set for the attribute, this will return null.
   */
  public static TypedValue resolveTypedValue(Context context, int attribute) {
    // Resolving with resolveRefs true follows references, so the result holds final data rather
    // than a reference id.
    TypedValue value = new TypedValue();
    // resolveAttribute returns false when the theme has no value for the attribute; that is the
    // only case that yields null.
    boolean success = context.getTheme().resolveAttribute(attribute, value, true);
    return success ? value : null;
  }

  /**
   * Tries to resolve a {@code boolean} value from a provided {@link Context} and attribute.
   *
   * @param defaultValue The default value this should return if no value is found.
   */
  public static boolean resolveBoolean(Context context, int attribute, boolean defaultValue) {
    TypedValue value = resolveTypedValue(context, attribute);
    // A value of another type falls back to defaultValue instead of being read as a boolean; any
    // non-zero data counts as true.
    if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
      return value.data != 0;
    }
    return defaultValue;
  }

  /**
   * Tries to resolve a {@code int} value from a provided {@link Context} and attribute.
   *
   * @param defaultValue The default value this should return if no value is found.
   */
  public static int resolveInt(Context context, int attribute, int defaultValue) {
    TypedValue value = resolveTypedValue(context, attribute);
    // Only TYPE_INT_DEC is accepted: an integer written in hex resolves as TYPE_INT_HEX and
    // returns defaultValue.
    if (value != null && value.type == TypedValue.TYPE_INT_DEC) {
      return value.data;
    }
    return defaultValue;
  }

  /**
   * Resolves a {@link TypedValue} from a provided {@link Context} and attribute. If no value is
   * set for the attribute, this will throw an {@link IllegalArgumentException} with the message
   * from {@code errorMessageName}, which is the name of the system or app who needs the value
   * specified by the attribute.
   */
  public static int resolveIntValue(Context context, int attribute, String errorMessageName) {
    // The type is not checked; the raw data is returned whatever the resolved type is.
    return requireTypedValue(context, attribute, errorMessageName).data;
  }

  /**
   * Resolves a {@link TypedValue} from a provided {@link Context} and attribute. If no value is
   * set for the attribute, this will throw an {@link IllegalArgumentException} with the message
   * from {@code errorMessageName}, which is the name of the system or app who needs the value
   * specified by the attribute.
   */
  public static TypedValue requireTypedValue(
          Context context, int attribute, String errorMessageName) {
    TypedValue value = resolveTypedValue(context, attribute);
    if (value == null) {
      throw new IllegalArgumentException(
              String.format(
                      "%1$s requires a value for the %2$s attribute to be set in your app theme. You can "
                              + "either set the attribute in your theme or update your theme to inherit from "
                              + "Theme.MaterialComponents (or a descendant).",
                      errorMessageName, context.getResources().getResourceName(attribute)));
    }
    return value;
  }

  /**
   * Delegates to {@link #requireTypedValue(Context, int, String)} but uses the given view's context
   * information to make the call.
   */
  public static TypedValue requireViewTypedValue(View view, int attribute) {
    // The view's runtime class names the requester. getCanonicalName gives null for anonymous or
    // local classes, and the message then reads "null".
    return requireTypedValue(
            view.getContext(), attribute, view.getClass().getCanonicalName());
  }
}
