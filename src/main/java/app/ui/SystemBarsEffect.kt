package app.ui

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import theme.AppTheme

/** Gives the window's status and navigation bars the theme's background colour. */
@Composable
fun SystemBarsEffect() {
    // A context that is not an Activity gives a null window, and nothing is set.
    val window = (LocalContext.current as? Activity)?.window
    val color = AppTheme.colors.background.toArgb()
    // The colour is read during composition and applied after each recomposition. A theme change
    // is therefore applied to the bars.
    SideEffect {
        window?.statusBarColor = color
        window?.navigationBarColor = color
    }
}
