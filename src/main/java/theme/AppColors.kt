package theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * The app's colour palette. The names the screens use for the same role read the same colour.
 */
@Immutable
class AppColors(
    val isDark: Boolean,
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val onSecondary: Color,
    val accent: Color,
    val onAccent: Color,
    val background: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val outline: Color,
    val highlight: Color,
    val feedbackBackground: Color,
) {
    val text: Color get() = onBackground
    val textPrimary: Color get() = onBackground
    val primaryText: Color get() = onBackground
    val content: Color get() = onBackground
    val contentColor: Color get() = onBackground
    val icon: Color get() = onBackground
    val iconTint: Color get() = onBackground
    val secondaryText: Color get() = textSecondary
    val sectionLabel: Color get() = textSecondary
    val feedbackIcon: Color get() = textSecondary
    val border: Color get() = outline
    val divider: Color get() = outline
    val separator: Color get() = outline
    val indicatorTrack: Color get() = outline
    val progressTrack: Color get() = outline
    val progressBar: Color get() = primary
    val buttonBackground: Color get() = primary
    val buttonPulse: Color get() = primary
    val textButton: Color get() = primary
    val buttonContent: Color get() = onPrimary
    val buttonIcon: Color get() = onPrimary
    val onPrimaryDisabled: Color get() = onPrimary.copy(alpha = 0.38f)
    val primaryContainer: Color get() = primary.copy(alpha = 0.24f)
    val selection: Color get() = primary.copy(alpha = 0.3f)
    val cardBackground: Color get() = surface
    val snackbarBackground: Color get() = surface
    val myBubble: Color get() = primary
    val mineMessageText: Color get() = onPrimary
    val otherBubble: Color get() = feedbackBackground
    val otherMessageText: Color get() = onSurface
    val textOnImage: Color get() = Color.White
    val whiteBackground: Color get() = Color.White
}
