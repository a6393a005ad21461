/*
 * Sealed set of actions the attachment view model sends out for the UI to perform.
 */
package attachment

import android.net.Uri

internal sealed class AttachmentAction {
    data class Image(val result: AttachmentChooseResult) : AttachmentAction()
    data object ChooseImage : AttachmentAction()
    data class TakePhoto(val fileUri: Uri?) : AttachmentAction()
}
