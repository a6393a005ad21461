/*
 * Exposes the theme through one static composition local per kind (colours, typography, brushes,
 * shapes), each with a built-in default used when nothing is provided above. AppTheme's getters
 * only read those locals, so they must be called during composition. The alias getters return the
 * same objects under other names. The toMaterial functions map the app's colours and text styles
 * onto Material 3's colour scheme and typography slots.
 */
package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * The theme values the screens read, e.g. `AppTheme.colors.primary`, from what the nearest
 * `AppTheme { }` provides.
 */
object AppTheme {
    /**
     * Marked ReadOnlyComposable because it only reads the local's current value and emits nothing.
     */
    val colors: AppColors
        @Composable @ReadOnlyComposable get() = AppColorsTheme.local().current

    val typography: AppTypography
        @Composable @ReadOnlyComposable get() = AppTypographyTheme.local().current

    val brushes: Brushes
        @Composable @ReadOnlyComposable get() = AppBrushesTheme.local().current

    /** The brushes, for callers that name them `AppTheme.gradients`. */
    val gradients: Brushes
        @Composable @ReadOnlyComposable get() = brushes

    val shapes: AppShapes
        @Composable @ReadOnlyComposable get() = AppShapesTheme.local().current

    /** The text styles, for callers that name them `AppTheme.styles`. */
    val styles: AppTypography
        @Composable @ReadOnlyComposable get() = typography

    /** The text styles, for callers that name them `AppTheme.m3`. */
    val m3: AppTypography
        @Composable @ReadOnlyComposable get() = typography

    /**
     * Builds a new TextColors on every read, wrapping textPrimary, which is onBackground.
     */
    val textColors: TextColors
        @Composable @ReadOnlyComposable get() = TextColors(colors.textPrimary)

    class TextColors(val primary: Color)
}

/**
 * The default corner radii grow from 8 to 16 dp, and the button shape has the largest radius, 28
 * dp.
 */
@Immutable
class AppShapes(
    val small: Shape = RoundedCornerShape(8.dp),
    val medium: Shape = RoundedCornerShape(12.dp),
    val large: Shape = RoundedCornerShape(16.dp),
    val button: Shape = RoundedCornerShape(28.dp),
)

object AppColorsTheme {
    /**
     * This is the only palette defined here, and it is also the local's default, so screens get
     * these dark colours unless another AppColors is provided.
     */
    private val dark = AppColors(
        isDark = true,
        primary = Color(0xFFE0457B),
        onPrimary = Color.White,
        secondary = Color(0xFF7C5CFF),
        onSecondary = Color.White,
        accent = Color(0xFFFFB547),
        onAccent = Color(0xFF1A1A1F),
        background = Color(0xFF121217),
        onBackground = Color.White,
        surface = Color(0xFF1E1E26),
        onSurface = Color.White,
        textSecondary = Color(0xFFA9A9B8),
        textTertiary = Color(0xFF6E6E7E),
        outline = Color(0xFF34343F),
        highlight = Color(0xFFFF6FA0),
        feedbackBackground = Color(0xFF2A2A34),
    )
    /**
     * With a static local, changing the provided value recomposes everything under the provider,
     * not only the readers, which fits values that rarely change.
     */
    private val localColors = staticCompositionLocalOf { dark }

    fun local(): ProvidableCompositionLocal<AppColors> = localColors

    /**
     * Starts from Material's dark or light scheme according to isDark and overrides nine slots.
     * Every other Material slot keeps the base scheme's value, and accent, highlight and the text
     * tiers are not carried over.
     */
    fun toMaterial(colors: AppColors): ColorScheme {
        val scheme = if (colors.isDark) darkColorScheme() else lightColorScheme()
        return scheme.copy(
            primary = colors.primary,
            onPrimary = colors.onPrimary,
            secondary = colors.secondary,
            onSecondary = colors.onSecondary,
            background = colors.background,
            onBackground = colors.onBackground,
            surface = colors.surface,
            onSurface = colors.onSurface,
            outline = colors.outline,
        )
    }
}

object AppTypographyTheme {
    private val localTypography = staticCompositionLocalOf { AppTypography() }

    fun local(): ProvidableCompositionLocal<AppTypography> = localTypography

    /**
     * Material slots not set here, such as displayLarge and headlineLarge, keep Typography's
     * defaults, and headline and caption are not mapped. bodyMedium comes from the getter, so it
     * is label at normal weight.
     */
    fun toMaterial(typography: AppTypography): Typography = Typography(
        displayMedium = typography.display,
        headlineMedium = typography.headlineMedium,
        headlineSmall = typography.headlineSmall,
        titleLarge = typography.title,
        titleMedium = typography.subtitle,
        titleSmall = typography.titleSmall,
        bodyLarge = typography.body,
        bodyMedium = typography.bodyMedium,
        bodySmall = typography.bodySmall,
        labelLarge = typography.button,
        labelMedium = typography.label,
        labelSmall = typography.labelSmall,
    )
}

object AppBrushesTheme {
    /**
     * These gradients repeat the dark palette's hex values instead of reading AppColors, so
     * editing a palette colour leaves them unchanged.
     */
    private val localBrushes = staticCompositionLocalOf {
        Brushes(
            primary = Brush.horizontalGradient(listOf(Color(0xFFE0457B), Color(0xFF7C5CFF))),
            background = Brush.verticalGradient(listOf(Color(0xFF1E1E26), Color(0xFF121217))),
            featurePremiumLock = Brush.horizontalGradient(listOf(Color(0xFFFFB547), Color(0xFFE0457B))),
            secondary = Brush.horizontalGradient(listOf(Color(0xFF7C5CFF), Color(0xFF4C7DFF))),
        )
    }

    fun local(): ProvidableCompositionLocal<Brushes> = localBrushes
}

object AppShapesTheme {
    private val localShapes = staticCompositionLocalOf { AppShapes() }

    fun local(): ProvidableCompositionLocal<AppShapes> = localShapes
}
