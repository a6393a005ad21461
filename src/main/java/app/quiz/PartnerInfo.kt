/*
 * Immutable partner profile built from CharacterRaw; isSelected defaults to false and lets
 * selectedOrFirst pick one.
 */
package app.quiz

public data class PartnerInfo(
	val id: Long,
	val name: String,
	val age: Int,
	val imageUrl: String,
	val bio: String,
	val isDefault: Boolean,
	val galleryUrls: List<String>,
	val chatId: Long?,
	val isPremium: Boolean,
	val interests: List<String>,
	val isSelected: Boolean = false
)
