package screen

import androidx.compose.runtime.Composable
import app.ui.SystemBarsEffect

/** The settings screen's name for the system bars effect. */
@Composable
fun ScreenSetup() = SystemBarsEffect()
