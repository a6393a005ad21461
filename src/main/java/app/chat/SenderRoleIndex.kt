package app.chat

/** The sender role whose ordinal this index is (a character's variant), as genderFromIndex reads it. */
fun Int.asSender(): SenderRole = genderFromIndex(this)
