package icons

/** The app's own vector icons by style; each icon is an extension of its style (see package vectors). */
object IconPack {
    object Regular

    /**
     * Exposes the Regular object as a value, for call sites that read IconPack.regular.
     */
    val regular = Regular
}
