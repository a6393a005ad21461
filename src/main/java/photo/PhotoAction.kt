package photo

/** What the photo screen asks of its view model. */
internal sealed class PhotoAction {
    /** The screen is shown. */
    data object Check : PhotoAction()
}
