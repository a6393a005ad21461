package app.paywall2

import app.character.model.CharacterInterest
import app.character.model.CharacterParams
import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.data.model.characters.EditCharacterRaw
import pear.artificialintelligence.data.model.characters.Override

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

/**
 * The character with [edit] over its own fields, all interests enabled. The meters come from the
 * edit, else from the character's defaults, else 50. An empty interest or photo list keeps the
 * character's own.
 */
fun CharacterRaw.toCharacterParams(edit: Override? = override): CharacterParams {
    return CharacterParams(
        name = edit?.name ?: name,
        bio = edit?.bio ?: bio,
        age = edit?.age ?: age,
        listOfInterests = (edit?.interests?.ifEmpty { null } ?: interestsRaw.orEmpty()).map { CharacterInterest(it, isEnabled = true) },
        horny = edit?.sexyMeter ?: default?.sexyMeter ?: 50,
        humor = edit?.funMeter ?: default?.funMeter ?: 50,
        intrigue = edit?.mysticMeter ?: default?.mysticMeter ?: 50,
        pictureUrl = edit?.pictureUrl ?: pictureUrl,
        photosUrls = edit?.publicPicUrls?.ifEmpty { null } ?: publicPicUrls.orEmpty()
    )
}
