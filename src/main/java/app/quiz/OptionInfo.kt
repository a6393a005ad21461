/*
 * Holds one quiz answer option; selection and value change only through copies.
 */
package app.quiz

public data class OptionInfo(
	val id: String,
	val text: String,
	val isSelected: Boolean = false,
	val subText: String? = null,
	val imageUrl: String? = null,
	val value: Float = 0.5f
)
