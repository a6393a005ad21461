package app.chat

/** Finds the spans a pair of tags marks in a text, as positions in the text with the tags taken out. */
class StyleTextParser {

    class StyledText(val positions: List<IntRange>)

    fun parseStyledText(text: String, openTag: String, closeTag: String): StyledText {
        val positions = mutableListOf<IntRange>()
        var removed = 0
        var start = text.indexOf(openTag)
        while (start >= 0) {
            val end = text.indexOf(closeTag, start + openTag.length)
            // An open tag with no closing tag ends the search, so no spans after it are found.
            if (end < 0) break
            val from = start - removed
            removed += openTag.length
            // For example, "a<b>cd</b>e" with <b> and </b> gives 1 until 3, which is the "cd" in
            // "acde".
            positions += from until end - removed
            removed += closeTag.length
            start = text.indexOf(openTag, end + closeTag.length)
        }
        return StyledText(positions)
    }
}
