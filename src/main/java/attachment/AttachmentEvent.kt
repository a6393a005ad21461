package attachment

import android.net.Uri

/**
 * What the dialog asks of its view model; the view model logs each and answers with an AttachmentAction.
 */
internal sealed class AttachmentEvent {
    data class Image(val result: AttachmentChooseResult) : AttachmentEvent()
    data object ChooseImage : AttachmentEvent()
    data class TakePhoto(val fileUri: Uri?) : AttachmentEvent()
}

/** The dialog's names for the AttachmentEvents it dispatches. */
internal object AttachmentViewAction {
    /**
     * Each name builds or returns the matching AttachmentEvent, so ChooseImage is the same
     * singleton object.
     */
    fun Image(result: AttachmentChooseResult) = AttachmentEvent.Image(result)
    val ChooseImage = AttachmentEvent.ChooseImage
    /**
     * The name TakePhotoRequest differs from the event, but the Uri, null included, is passed
     * through unchanged.
     */
    fun TakePhotoRequest(fileUri: Uri?) = AttachmentEvent.TakePhoto(fileUri)
}
