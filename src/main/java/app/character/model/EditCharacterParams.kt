/*
 * Pairs a character id with optional new parameters, which default to null.
 */
package app.character.model

data class EditCharacterParams(
    val characterId: Long,
    val characterParams: CharacterParams? = null
)
