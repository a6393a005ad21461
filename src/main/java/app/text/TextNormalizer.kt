package app.text

/**
 * Trims, collapses runs of spaces, lowercases, then joins words with underscores, e.g. "  Hello
 * World " becomes "hello_world".
 */
fun normalize(s: String): String = normalizeToKey(s)

private fun normalizeToKey(s: String): String =
    s.trim().replace(Regex(" +"), " ").lowercase().replace(" ", "_")
