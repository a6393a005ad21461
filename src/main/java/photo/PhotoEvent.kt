package photo

/** What the photo screen asks of its view model. */
internal sealed class PhotoEvent {
    /** The screen is shown. */
    data object Displayed : PhotoEvent()
}
