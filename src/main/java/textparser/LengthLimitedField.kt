/*
 * Parses the digits between two input indexes into a field value, rejecting runs outside optional
 * length bounds, and stores the result (negated if configured) through the setter.
 */
package textparser

internal class LengthLimitedField(
    minLength: Int?,
    maxLength: Int?,
    private val setter: Setter,
    name: String,
    private val negative: Boolean,
) : Field(
        if (minLength == maxLength) minLength else null,
        name,
    ) {
    private val minLength: Int?
    private val maxLength: Int?

    init {
        // A fixed length has to lie between 1 and 9 digits.
        require(length == null || length in 1..9) {
            "Invalid length for field $fieldName: $length"
        }
        this.maxLength = maxLength
        this.minLength = minLength
    }

    override fun parse(
        data: Any?,
        input: CharSequence,
        startIndex: Int,
        endIndex: Int,
    ): DigitsError? {
        return when {
            // Length is checked before the characters are read, e.g. maxLength 4 with a span of 6
            // gives TooLong(4).
            maxLength != null && endIndex - startIndex > maxLength -> {
                DigitsError.TooLong(maxLength)
            }

            minLength != null && endIndex - startIndex < minLength -> {
                DigitsError.TooShort(minLength)
            }

            else -> {
                val value = parseDigits(input, startIndex, endIndex)
                if (value == null) {
                    DigitsError.NotDigits
                } else {
                    assignValue(setter, data, if (negative) -value else value)
                }
            }
        }
    }
}
