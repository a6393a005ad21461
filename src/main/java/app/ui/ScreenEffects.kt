package app.ui

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import theme.AppTheme

/** The screen's system bars: the status and navigation bars take the theme's background colour. */
@Composable
fun ScreenEffects() {
    // Outside an Activity context the cast gives null, and the bars are left unchanged.
    val window = (LocalContext.current as? Activity)?.window
    val color = AppTheme.colors.background.toArgb()
    // SideEffect runs after every successful recomposition, so a theme colour change reaches the
    // bars.
    SideEffect {
        window?.statusBarColor = color
        window?.navigationBarColor = color
    }
}
