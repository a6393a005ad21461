// Stand-in for the Android window that shows an Activity's Compose content: renders it with desktop Compose
// in an ImageComposeScene sized like a phone, writes it to PNG and takes pointer and text input.
package androidx.activity.compose

import android.content.res.Configuration
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import androidx.savedstate.compose.LocalSavedStateRegistryOwner
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image
import java.io.File

/** The screen of a [ComponentActivity]: 360 x 800 dp at density 3 (1080 x 2400 px). */
@OptIn(ExperimentalComposeUiApi::class)
class ComposeScreen internal constructor(private val activity: ComponentActivity, content: @Composable () -> Unit) {
    val density = Density(DENSITY)
    val widthPx = WIDTH_DP * DENSITY.toInt()
    val heightPx = HEIGHT_DP * DENSITY.toInt()
    /** The Activity's configuration with this screen's size and density. */
    val configuration = Configuration(activity.resources.configuration).apply {
        screenWidthDp = WIDTH_DP
        screenHeightDp = HEIGHT_DP
        smallestScreenWidthDp = WIDTH_DP
        densityDpi = (DENSITY * 160).toInt()
    }
    private val scene = ImageComposeScene(widthPx, heightPx, density, content = hosted(content))

    fun setContent(content: @Composable () -> Unit) = scene.setContent(hosted(content))

    private fun hosted(content: @Composable () -> Unit): @Composable () -> Unit = {
        CompositionLocalProvider(
            LocalContext provides activity,
            LocalConfiguration provides configuration,
            LocalLifecycleOwner provides activity,
            LocalViewModelStoreOwner provides activity,
            LocalSavedStateRegistryOwner provides activity,
            LocalOnBackPressedDispatcherOwner provides activity,
            LocalNavigationEventDispatcherOwner provides activity,
            content = content,
        )
    }

    /**
     * Recomposes what changed, lays out and draws the current frame. Work posted to Dispatchers.Main (viewModelScope,
     * collectAsStateWithLifecycle) runs on the main looper: under Robolectric, idle it before rendering.
     */
    fun render(): Image = scene.render(System.nanoTime())

    fun renderPng(): ByteArray = render().encodeToData(EncodedImageFormat.PNG)!!.bytes

    fun writePng(file: File): File = file.apply { parentFile?.mkdirs(); writeBytes(renderPng()) }

    /** A finger tap at (x, y) in pixels. */
    fun tap(x: Float, y: Float) {
        render()
        scene.sendPointerEvent(PointerEventType.Press, Offset(x, y), type = PointerType.Touch)
        scene.sendPointerEvent(PointerEventType.Release, Offset(x, y), type = PointerType.Touch)
        render()
    }

    /** Taps the middle of the first node whose text or content description contains [text]; false if none is shown. */
    fun tapText(text: String): Boolean {
        render()
        val node = nodes().firstOrNull { node -> node.labels().any { text in it } } ?: return false
        val center = node.boundsInRoot.center
        tap(center.x, center.y)
        return true
    }

    /** A finger held on the middle of the first node showing [text] until it counts as a long press; false if none is shown. */
    fun longPressText(text: String): Boolean {
        render()
        val node = nodes().firstOrNull { node -> node.labels().any { text in it } } ?: return false
        val center = node.boundsInRoot.center
        scene.sendPointerEvent(PointerEventType.Press, center, type = PointerType.Touch)
        repeat(10) { Thread.sleep(80); render() }
        scene.sendPointerEvent(PointerEventType.Release, center, type = PointerType.Touch)
        render()
        return true
    }

    /** A finger drawn from (x, fromY) to (x, toY) in pixels, in small steps. */
    fun swipe(x: Float, fromY: Float, toY: Float) {
        render()
        scene.sendPointerEvent(PointerEventType.Press, Offset(x, fromY), type = PointerType.Touch)
        for (step in 1..20) {
            Thread.sleep(10)
            scene.sendPointerEvent(PointerEventType.Move, Offset(x, fromY + (toY - fromY) * step / 20), type = PointerType.Touch)
            render()
        }
        scene.sendPointerEvent(PointerEventType.Release, Offset(x, toY), type = PointerType.Touch)
        render()
    }

    /** Types [text] into the focused text field, else into the first one shown; false if there is none. */
    fun typeText(text: String): Boolean {
        render()
        val editable = nodes().filter { SemanticsActions.SetText in it.config }
        val node = editable.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true }
            ?: editable.firstOrNull() ?: return false
        node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        val current = node.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
        node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(current + text))
        render()
        return true
    }

    /** Every text and content description on the screen, in layout order. */
    fun texts(): List<String> {
        render()
        return nodes().flatMap { it.labels() }
    }

    /** The system back button. */
    fun pressBack() {
        activity.onBackPressedDispatcher.onBackPressed()
        render()
    }

    fun close() = scene.close()

    private fun nodes(): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        scene.semanticsOwners.forEach { walk(it.unmergedRootSemanticsNode) }
        return out
    }

    private fun SemanticsNode.labels(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private companion object {
        const val WIDTH_DP = 360
        const val HEIGHT_DP = 800
        const val DENSITY = 3f
    }
}
