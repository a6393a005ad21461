package attachment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import com.adapty.Adapty
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.presentation.Screens
import theme.AppTheme
import java.io.File

/** The picker dialog opened from the chat in the started app: the picked image lands on the chat's entry. */
@RunWith(RobolectricTestRunner::class)
class AttachmentDialogScreenTest {

    @After
    fun stop() {
        stopKoin()
        // No @Config here, so the app's own Application starts along with its Koin context and
        // Adapty; both are torn down after each test.
        Adapty.resetForTest()
    }

    /** Opens the dialog over a chat entry, taps [button], answers the launched picker with [resultCode] and [answer]. */
    private fun pick(button: String, resultCode: Int = Activity.RESULT_OK, answer: (Intent) -> Intent): Pair<Intent, NavHostController> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        lateinit var navController: NavHostController
        activity.setContent {
            navController = rememberNavController()
            AppTheme {
                NavHost(navController, startDestination = "chat") {
                    composable("chat") {}
                    dialog<Screens.AttachmentDialog>(dialogProperties = DialogProperties(usePlatformDefaultWidth = false)) {
                        AttachmentDialogScreen(navController)
                    }
                }
            }
        }
        val screen = activity.composeScreen!!
        screen.render()
        navController.navigate(Screens.AttachmentDialog("chat"))
        // Ten renders 50 ms apart give the navigation and the dialog time to compose before the
        // tap.
        repeat(10) { Thread.sleep(50); screen.render() }
        // Writes the dialog to a PNG under target/screens for inspection.
        screen.writePng(File("target/screens/attachment-dialog.png"))
        // tapText returns false when no such text is on screen.
        assertTrue(screen.tapText(button))
        shadowOf(Looper.getMainLooper()).idle()
        screen.render()
        // nextStartedActivityForResult takes the launched intent from the queue. receiveResult
        // hands the answer to the launcher that started it.
        val launched = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(launched, resultCode, answer(launched))
        shadowOf(Looper.getMainLooper()).idle()
        screen.render()
        return launched to navController
    }

    @Test
    fun aGalleryPickClosesTheDialogAndReachesTheChat() = runBlocking {
        val picked = Uri.parse("content://media/picker/0/images/7")
        val (launched, navController) = pick("Choose from gallery") { Intent().setData(picked) }

        // The gallery button opens the system photo picker.
        assertEquals(MediaStore.ACTION_PICK_IMAGES, launched.action)
        assertEquals("chat", navController.currentDestination?.route)
        // The first value found for the chat entry is the picked image, tagged as gallery.
        assertEquals(AttachmentChooseResult(picked, AttachmentChooseResult.Source.GALLERY), navController.findAttachmentUri().first())
    }

    @Test
    fun aCancelledPickClosesTheDialogWithNoResult() = runBlocking {
        val (_, navController) = pick("Choose from gallery", Activity.RESULT_CANCELED) { Intent() }

        assertEquals("chat", navController.currentDestination?.route)
        // A cancelled pick leaves nothing for the chat entry.
        assertEquals(null, navController.findAttachmentUri().first())
    }

    @Test
    fun eachActionIsCarriedOutOnceHoweverOftenTheDialogRecomposes() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val photo = Uri.parse("content://sp.artificialintelligence.notalone/cache/photo.jpg")
        // Both are Compose state, so changing either one recomposes the content.
        var action: AttachmentAction by mutableStateOf(AttachmentAction.TakePhoto(photo))
        var generation by mutableStateOf(0)
        lateinit var navController: NavHostController
        activity.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = "chat") {
                composable("chat") {}
                composable("dialog") {}
            }
            // Reading generation makes each change recompose this content. The result callback
            // captures seen, so it is a new lambda each time.
            val seen = generation
            // As the dialog passes it: its result callback changes with its state.
            AttachmentEvents(action, navController, {}, { seen })
        }
        val screen = activity.composeScreen!!
        // Two recompositions per call, so an effect that ran on every composition would run twice.
        fun recompose() = repeat(2) { generation++; shadowOf(Looper.getMainLooper()).idle(); screen.render() }

        recompose()
        // The photo action started one activity; the next poll is null because the queue held no
        // second one.
        assertTrue(shadowOf(activity).nextStartedActivityForResult != null)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)

        // The Image action must bring the back stack from the dialog to the chat, even across
        // repeated recompositions.
        navController.navigate("dialog")
        action = AttachmentAction.Image(AttachmentChooseResult(photo, AttachmentChooseResult.Source.CAMERA))
        recompose()
        assertEquals("chat", navController.currentDestination?.route)
    }

    @Test
    fun aTakenPhotoIsTheCameraFileThatTheUploadReadsBack() = runBlocking {
        val (launched, navController) = pick("Take photo") { Intent() }

        // The camera writes to a URI under the app's file provider authority.
        val target = launched.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("sp.artificialintelligence.notalone", target.authority)
        // What the camera writes there, the chat's upload reads back through the app's file provider.
        val resolver = GlobalContext.get().get<Context>().contentResolver
        // Bytes written to the target read back unchanged through the same resolver.
        resolver.openOutputStream(target)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        assertArrayEquals(byteArrayOf(1, 2, 3), resolver.openInputStream(target)!!.use { it.readBytes() })
        assertEquals("chat", navController.currentDestination?.route)
        assertEquals(AttachmentChooseResult(target, AttachmentChooseResult.Source.CAMERA), navController.findAttachmentUri().first())
    }
}
