/*
 * Holds one interest's name and whether it is switched on.
 */
package app.character.model

data class CharacterInterest(
    val name: String,
    val isEnabled: Boolean
)
