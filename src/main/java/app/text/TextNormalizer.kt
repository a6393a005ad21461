/*
 * Builds lowercase, underscore-joined keys from free text.
 */
package app.text

fun normalize(text: String): String = normalizeToKey(text)

/**
 * "  Hello  World " becomes "hello_world".
 */
private fun normalizeToKey(text: String): String =
    text.trim().replace(Regex(" +"), " ").lowercase().replace(" ", "_")
