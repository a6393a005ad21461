package app.paywall2

import app.character.model.CharacterParams
import pear.artificialintelligence.data.model.characters.EditCharacterRaw

/**
 * Only enabled interests are sent, by name. The horny, humor and intrigue values map to the sexy,
 * fun and mystic meters.
 */
fun CharacterParams.toEditCharacterRaw(): EditCharacterRaw {
    return EditCharacterRaw(
        name = name,
        pictureUrl = pictureUrl,
        bio = bio,
        age = age,
        interests = listOfInterests
            .filter { it.isEnabled }
            .map { it.name },
        sexyMeter = horny,
        funMeter = humor,
        mysticMeter = intrigue
    )
}
