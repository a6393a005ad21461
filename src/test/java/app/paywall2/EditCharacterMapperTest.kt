/*
 * Checks that toEditCharacterRaw keeps only the interests marked true, here Music but not Art, and
 * carries horny, humor and intrigue into sexyMeter, funMeter and mysticMeter in that order.
 */
package app.paywall2

import app.character.model.CharacterInterest
import app.character.model.CharacterParams
import org.junit.Assert.assertEquals
import org.junit.Test

class EditCharacterMapperTest {

    @Test
    fun onlyEnabledInterestsAndMetersAreSent() {
        val raw = CharacterParams(
            name = "Ann", bio = "bio", age = 25,
            listOfInterests = listOf(CharacterInterest("Music", true), CharacterInterest("Art", false)),
            horny = 1, humor = 2, intrigue = 3, pictureUrl = null, photosUrls = emptyList(),
        ).toEditCharacterRaw()
        assertEquals(listOf("Music"), raw.interests)
        assertEquals(listOf(1, 2, 3), listOf(raw.sexyMeter, raw.funMeter, raw.mysticMeter))
    }
}
