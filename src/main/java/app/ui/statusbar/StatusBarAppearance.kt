package app.ui.statusbar

import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import app.utils.findActivity

/** The status bar's icons: Light over dark content, Dark over light content. */
enum class StatusBarStyle { Light, Dark }

/** Sets the window's status-bar icons for the screen shown. */
@Composable
fun StatusBarAppearance(style: StatusBarStyle) {
    // Returns before the effect when no Activity is found, so the status bar is left as it is.
    val window = LocalContext.current.findActivity()?.window ?: return
    SideEffect {
        // The mask limits the change to the light-status-bar flag. Dark sets it for dark icons,
        // Light clears it. A null controller changes nothing.
        window.insetsController?.setSystemBarsAppearance(
            if (style == StatusBarStyle.Dark) APPEARANCE_LIGHT_STATUS_BARS else 0,
            APPEARANCE_LIGHT_STATUS_BARS
        )
    }
}
