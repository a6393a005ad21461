/*
 * Bundles a character's profile text, age, interests, numeric traits and image URLs.
 */
package app.character.model

data class CharacterParams(
    val name: String,
    val bio: String,
    val age: Int,
    val listOfInterests: List<CharacterInterest>,
    val horny: Int,
    val humor: Int,
    val intrigue: Int,
    val pictureUrl: String?,
    val photosUrls: List<String>
)
