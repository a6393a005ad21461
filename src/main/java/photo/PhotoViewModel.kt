package photo

import app.state.StateViewModel
import analytics.Analytics
import analytics.AnalyticsEvent

/**
 * Its only action is Check, which logs a full-screen photo view event.
 */
internal class PhotoViewModel(
    private val analytics: Analytics
) : StateViewModel<PhotoState, PhotoAction, Nothing>(PhotoState) {

    override suspend fun handleAction(
        action: PhotoAction
    ) = when (action) {
        is PhotoAction.Check -> {
            analytics.logEvent(AnalyticsEvent.FullScreenPhotoView)
        }
    }

}
