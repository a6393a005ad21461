package app.contextfeature

/** The chat's suggestions feature; its Koin definitions come from `ContextFeature.contextModule()`. */
object ContextFeature
