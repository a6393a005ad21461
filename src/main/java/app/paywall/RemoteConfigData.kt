package app.paywall

/** The remote config value under [key], or null when it is missing or not a [T]. */
internal inline fun <reified T> Map<String, Any>.getDataOrNull(key: String): T? = this[key] as? T
