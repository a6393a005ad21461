package attachment

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.navigation.NavController

import kotlinx.coroutines.flow.emptyFlow
import java.io.File

/** The camera's target: a new empty file in the app's cache, as a content Uri the camera writes to. */
object AttachmentUri {
    fun create(context: Context): Uri = FileProvider.getUriForFile(
        context,
        "sp.artificialintelligence.notalone",
        File.createTempFile("photo_", ".jpg", File(context.cacheDir, "images").apply { mkdirs() }),
    )
}

/**
 * attachment uri will be available on previous screen after navigates back*/
fun NavController.saveAttachmentUri(result: AttachmentChooseResult?) =
    currentBackStackEntry?.savedStateHandle?.set(ATTACHMENT_URI, result)

/**
 * Reads the current entry's handle, so call it on the screen that opened the dialog; with no entry
 * the flow is empty and never emits.
 */
fun NavController.findAttachmentUri(returnValue: AttachmentChooseResult? = null) =
    currentBackStackEntry?.savedStateHandle?.getStateFlow<AttachmentChooseResult?>(ATTACHMENT_URI, returnValue)
        ?: emptyFlow()

/**
 * The same key must be used by both save and find, or the result is never seen.
 */
internal const val ATTACHMENT_URI = "attachment_uri"
