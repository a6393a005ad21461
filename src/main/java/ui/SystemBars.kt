package ui

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

/** How the window's system bars show while a screen is composed. */
enum class SystemBarsMode {
    Fullscreen
}

/** In Fullscreen mode the window hides its status bar while the caller is composed, and shows it again after. */
@Composable
fun SystemBars(mode: SystemBarsMode) {
    // Null when the context is not an Activity; then no flag is set.
    val window = (LocalContext.current as? Activity)?.window
    // A new window or mode runs onDispose first, clearing the flag, then sets it again.
    DisposableEffect(window, mode) {
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        onDispose { window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) }
    }
}
