package app.discover.cards

data class DiscoverCardModel(
    val characterId: Long,
    val name: String,
    val age: Int,
    val photoUrl: String?,
    val interests: List<String>,
    val matchPercent: Int,
    val isPremium: Boolean,
) {
    /**
     * A premium card is locked while the user has no subscription.
     */
    fun isPremiumLocked(isSubscribed: Boolean): Boolean = isPremium && !isSubscribed
}
