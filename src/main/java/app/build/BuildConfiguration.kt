package app.build

/** What the build says about itself. */
interface BuildConfiguration {
    /**
     * Behind an interface, so callers can be given their own isDebug and versionCode, e.g. in
     * tests.
     */
    val isDebug: Boolean
    val versionCode: Int
}
