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
     * A premium card shows its badge only while it is not locked.
     */
    fun isPremiumBadgeShown(isLocked: Boolean): Boolean = isPremium && !isLocked
}
