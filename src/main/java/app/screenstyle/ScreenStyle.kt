package app.screenstyle

import androidx.compose.runtime.Composable
import app.ui.statusbar.StatusBarAppearance
import app.ui.statusbar.StatusBarStyle

/** How a screen sets the system bars. */
enum class ScreenStyle(val statusBar: StatusBarStyle) {
    Onboarding(StatusBarStyle.Light),
}

/**
 * Applies the style's status-bar icons again after every recomposition.
 */
@Composable
fun ScreenStyleEffect(style: ScreenStyle) = StatusBarAppearance(style.statusBar)
