/*
 * Immutable display data for one character card, plus a premium-lock check.
 */
package app.home

data class DiscoverCharacterUiState(
    val characterId: Long,
    val characterName: String,
    val age: Int,
    val photoUrl: String,
    val viewsCount: Long,
    val likesCount: Long,
    val interests: List<String>,
    val isPremium: Boolean,
) {
    /**
     * Premium and unsubscribed gives true; subscribing unlocks it.
     */
    fun isPremiumLocked(isSubscribed: Boolean): Boolean = isPremium && !isSubscribed
}
