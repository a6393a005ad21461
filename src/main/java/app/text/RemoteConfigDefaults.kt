package app.text

/** Remote-config values until a fetch is activated: the NSFW test off, no dev users. */
object RemoteConfigDefaults {
    /**
     * Both defaults are strings, not a Boolean or a map.
     */
    val DEFAULTS: Map<String, Any> = mapOf("isSendNSFW" to "false", "devUserIds" to "{}")
}
