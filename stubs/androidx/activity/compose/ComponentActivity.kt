// Stand-in for androidx.activity.compose.setContent (AndroidX Activity Compose): hands the content to the renderer stand-in.
package androidx.activity.compose

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionContext

/**
 * parent is ignored.
 */
fun ComponentActivity.setContent(parent: CompositionContext? = null, content: @Composable () -> Unit) {
    val screen = composeScreen
    if (screen != null) screen.setContent(content) else composeScreen = ComposeScreen(this, content)
}
