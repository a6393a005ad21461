/*
 * Provides app colors, typography, brushes and shapes to the composition and wraps content in a
 * MaterialTheme built from the converted colors and typography. The defaults read the current
 * local values, so a nested call without arguments keeps the enclosing theme.
 */
package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun AppTheme(
    colors: AppColors = AppColorsTheme.local().current,
    typography: AppTypography = AppTypographyTheme.local().current,
    brushes: Brushes = AppBrushesTheme.local().current,
    shapes: AppShapes = AppShapesTheme.local().current,
    content: @Composable () -> Unit
) {
    // MaterialTheme sits inside the provider, so its content can read the app locals as well as
    // Material values. Only colors and typography reach MaterialTheme, while brushes and shapes
    // stay available through the app locals.
    CompositionLocalProvider(
        AppColorsTheme.local() provides colors,
        AppTypographyTheme.local() provides typography,
        AppBrushesTheme.local() provides brushes,
        AppShapesTheme.local() provides shapes
    ) {
        // MaterialTheme gets the converted app colors.
        MaterialTheme(
            colorScheme = AppColorsTheme.toMaterial(colors),
            typography = AppTypographyTheme.toMaterial(typography),
            content = content
        )
    }
}
