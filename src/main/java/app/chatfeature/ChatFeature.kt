package app.chatfeature

/** The chat feature; its Koin definitions come from `ChatFeature.viewModelModule()`. */
object ChatFeature
