/*
 * Single or multiple option selection parsed from API strings; unknown or null strings give null.
 */
package app.quiz

public enum class SelectionType {
	SINGLE,
	MULTIPLE;

	public companion object {
		public fun fromApiValue(value: String?): SelectionType? = when (value) {
			"single_select" -> SINGLE
			"multi_select" -> MULTIPLE
			else -> null
		}
	}
}
