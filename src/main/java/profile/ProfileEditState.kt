/*
 * Holds the profile editor's form values, dialog and button flag; toEditCharacterParams turns them
 * into the save request, keeping only enabled interests and scaling the three named trait values
 * by ten before rounding.
 */
package profile

import app.character.model.CharacterInterest
import app.character.model.CharacterParams
import app.character.model.EditCharacterParams
import util.FloatRounding

data class ProfileEditState(
    val characterId: Long = -1,
    val name: String = "",
    val bio: String = "",
    val age: Int = 0,
    val imageUrl: String = "",
    val photosUrls: List<String> = emptyList(),
    val interests: List<CharacterInterest> = emptyList(),
    val characteristics: List<PersonCharacteristic> = emptyList(),
    val dialog: ProfileDialog = ProfileDialog.None,
    val buttonEnabled: Boolean = true,
) {
    fun toEditCharacterParams(): EditCharacterParams {
        // Disabled interests are dropped; if none are enabled, an empty list is sent.
        val interestsList = interests.filter { it.isEnabled }
        // Missing characteristics fall back to 5 before scaling by 10
        val horny = characteristics.find { it.name == "Horny" }?.value ?: 5f
        // find takes the first trait whose name matches exactly and case-sensitively; a missing
        // Humor gives 5f, so 50f goes to rounding.
        val humor = characteristics.find { it.name == "Humor" }?.value ?: 5f
        val intrigue = characteristics.find { it.name == "Intrigue" }?.value ?: 5f

        val params = CharacterParams(
            name = name,
            bio = bio,
            age = age,
            listOfInterests = interestsList,
            horny = FloatRounding.round(horny * 10),
            humor = FloatRounding.round(humor * 10),
            intrigue = FloatRounding.round(intrigue * 10),
            pictureUrl = imageUrl,
            photosUrls = photosUrls,
        )

        // An unset characterId is sent as -1.
        return EditCharacterParams(
            characterId = characterId,
            characterParams = params
        )
    }
}
