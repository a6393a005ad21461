/*
 * An immutable set of thirteen text styles with defaults, plus getter aliases that let several
 * role names resolve to one style. Changing a base style changes every alias that reads it. Sizes
 * run from 11 sp (labelSmall) to 34 sp (display).
 */
package theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's text styles. The names the screens use for the same role read the same style.
 */
@Immutable
class AppTypography(
    val display: TextStyle = TextStyle(fontSize = 34.sp, lineHeight = 40.sp, fontWeight = FontWeight.Bold),
    val headline: TextStyle = TextStyle(fontSize = 28.sp, lineHeight = 34.sp, fontWeight = FontWeight.Bold),
    val headlineMedium: TextStyle = TextStyle(fontSize = 24.sp, lineHeight = 30.sp, fontWeight = FontWeight.Bold),
    val headlineSmall: TextStyle = TextStyle(fontSize = 20.sp, lineHeight = 26.sp, fontWeight = FontWeight.SemiBold),
    val title: TextStyle = TextStyle(fontSize = 18.sp, lineHeight = 24.sp, fontWeight = FontWeight.SemiBold),
    val titleSmall: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold),
    val subtitle: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp, fontWeight = FontWeight.Medium),
    val body: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 22.sp),
    val bodySmall: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 16.sp),
    val label: TextStyle = TextStyle(fontSize = 14.sp, lineHeight = 18.sp, fontWeight = FontWeight.Medium),
    val labelSmall: TextStyle = TextStyle(fontSize = 11.sp, lineHeight = 14.sp, fontWeight = FontWeight.Medium),
    val caption: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 16.sp),
    val button: TextStyle = TextStyle(fontSize = 16.sp, lineHeight = 20.sp, fontWeight = FontWeight.SemiBold),
) {
    /**
     * title1 reads headlineSmall (20 sp), not title (18 sp).
     */
    val title1: TextStyle get() = headlineSmall
    val titleMedium: TextStyle get() = title
    val bodyLarge: TextStyle get() = body
    /**
     * The only alias that makes a new style: label's 14 sp size and 18 sp line height at normal
     * weight, copied on each read.
     */
    val bodyMedium: TextStyle get() = label.copy(fontWeight = FontWeight.Normal)
    val regular: TextStyle get() = body
    /**
     * labelLarge and largeLabel read subtitle (16 sp medium), while AppTypographyTheme maps
     * Material's labelLarge to button.
     */
    val labelLarge: TextStyle get() = subtitle
    val largeLabel: TextStyle get() = subtitle
    val labelMedium: TextStyle get() = label
    val sectionLabel: TextStyle get() = label
    val smallLabel: TextStyle get() = labelSmall
    val textButton: TextStyle get() = button
}
