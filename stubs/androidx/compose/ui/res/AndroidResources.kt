// Stand-in for androidx.compose.ui.res.stringResource / pluralStringResource / painterResource taking Android
// resource ids (Compose UI for Android): read through LocalContext's Resources.
package androidx.compose.ui.res

import android.content.res.Resources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

@Composable
@ReadOnlyComposable
private fun resources(): Resources = LocalContext.current.resources

@Composable
@ReadOnlyComposable
fun stringResource(id: Int): String = resources().getString(id)

@Composable
@ReadOnlyComposable
fun stringResource(id: Int, vararg formatArgs: Any): String = resources().getString(id, *formatArgs)

@Composable
@ReadOnlyComposable
fun pluralStringResource(id: Int, count: Int): String = resources().getQuantityString(id, count)

@Composable
@ReadOnlyComposable
fun pluralStringResource(id: Int, count: Int, vararg formatArgs: Any): String =
    resources().getQuantityString(id, count, *formatArgs)

/** Decodes the drawable's image bytes (PNG, JPEG, WebP) with the desktop image decoder. */
@Composable
fun painterResource(id: Int): Painter {
    val resources = resources()
    // Vector XML drawables fail here; Android Compose's painterResource loads them as vectors.
    return remember(resources, id) { BitmapPainter(resources.openRawResource(id).use(::loadImageBitmap)) }
}
