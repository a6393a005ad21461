package app.paywall3

/**
 * Paywall args for one persona; its id and name go into analytics events.
 */
interface PersonaSource {
    val characterId: Long
    val personaName: String

    /**
     * These read the same values as characterId and personaName.
     */
    val personaId: Long get() = characterId
    val persona: String get() = personaName
}
