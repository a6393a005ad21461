package app.paywall

/** One line of a paywall's feature list: its text and the URL of its icon (blank for none). */
data class Feature(
    val description: String,
    val iconUrl: String,
)
