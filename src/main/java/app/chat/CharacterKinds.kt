/*
 * Treats only the GIRL and BOY sender roles as human characters.
 */
package app.chat

fun SenderRole.isHumanCharacter(): Boolean = this == SenderRole.GIRL || this == SenderRole.BOY
