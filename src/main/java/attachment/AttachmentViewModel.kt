/*
 * Dialog view model that reads its route arguments and logs the dialog's display once, at
 * construction. handleAction turns each event into three steps in a fixed order: an analytics log
 * that depends on the source, a sendAction call, and then, for images and photos, a state update.
 * The source value "chat" uses the picker-source helper. Any other source logs a named event that
 * carries the source.
 */
package attachment

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import app.state.StateViewModel
import pear.artificialintelligence.presentation.Screens
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsHelper
import events.PickerSource

internal class AttachmentViewModel(
    savedStateHandle: SavedStateHandle,
    private val analytics: Analytics
) : StateViewModel<AttachmentState, AttachmentEvent, AttachmentAction>(AttachmentState()) {

    /**
     * The route arguments must decode as Screens.AttachmentDialog. The source field is read from
     * them.
     */
    private val screenArgs = savedStateHandle.toRoute<Screens.AttachmentDialog>()
    private val source = screenArgs.source

    init {
        analytics.logEvent(AnalyticsEvent.ShowAttachment, mapOf("source" to source))
    }

    /** The dialog's names for the view state, the actions it carries out and emitEvent. */
    val takePhotoState get() = state
    val eventsState get() = actionFlow
    fun dispatch(event: AttachmentEvent) = emitEvent(event)

    /**
     * ChooseImage only logs and sends; it leaves the state unchanged.
     */
    override suspend fun handleAction(action: AttachmentEvent) {
        when (action) {
            is AttachmentEvent.Image -> {
                sendAction(AttachmentAction.Image(action.result))
                // The Uri is cleared once a result arrives, so takePhotoUri stays non-null only
                // while a capture is pending.
                updateState { copy(takePhotoUri = null) }
            }
            AttachmentEvent.ChooseImage -> {
                if (source == "chat") AnalyticsHelper.logPickerSource(analytics, PickerSource(PickerSource.Type.GALLERY))
                else analytics.logEvent(AnalyticsEvent.PhotoFromGallery, mapOf("source" to source))
                sendAction(AttachmentAction.ChooseImage)
            }
            is AttachmentEvent.TakePhoto -> {
                if (source == "chat") AnalyticsHelper.logPickerSource(analytics, PickerSource(PickerSource.Type.CAMERA))
                else analytics.logEvent(AnalyticsEvent.PhotoFromCamera, mapOf("source" to source))
                sendAction(AttachmentAction.TakePhoto(action.fileUri))
                // The Uri, which may be null, is kept in state after the action is sent.
                updateState { copy(takePhotoUri = action.fileUri) }
            }
        }
    }
}
