package attachment

import androidx.navigation.NavController

import kotlinx.coroutines.flow.emptyFlow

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
