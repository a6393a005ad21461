package photo

import app.state.StateViewModel
import analytics.Analytics
import analytics.AnalyticsEvent

/**
 * Its only event is Displayed, which logs a full-screen photo view event.
 */
internal class PhotoViewModel(
    private val analytics: Analytics
) : StateViewModel<PhotoState, PhotoEvent, Nothing>(PhotoState) {

    override suspend fun handleAction(
        action: PhotoEvent
    ) = when (action) {
        is PhotoEvent.Displayed -> {
            analytics.logEvent(AnalyticsEvent.FullScreenPhotoView)
        }
    }

}
