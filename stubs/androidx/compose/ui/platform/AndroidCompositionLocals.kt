// Stand-in for androidx.compose.ui.platform.LocalContext (Compose UI for Android); the renderer stand-in provides the Activity.
package androidx.compose.ui.platform

import android.content.Context
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }
