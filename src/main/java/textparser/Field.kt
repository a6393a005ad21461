package textparser

/** One step of a parser: works on [data] at [pos] of [input] and gives the step's result. */
internal interface Transformer {
    fun apply(data: Any?, input: CharSequence, pos: Int): Any
}

/** The result of a parser step: the position parsing goes on from. */
internal class StepResult private constructor(val position: Int) {
    companion object {
        fun success(pos: Int): StepResult = StepResult(pos)
    }
}

/**
 * A numeric field named [fieldName], [length] digits long (null when the length varies), read from
 * a span of the input into the parse data.
 */
internal abstract class Field(val length: Int?, val fieldName: String) {
    /**
     * Null on success, else the reason the digits were refused.
     */
    abstract fun parse(data: Any?, input: CharSequence, startIndex: Int, endIndex: Int): DigitsError?
}

/** Stores a field's value into the parse data; gives the value already there when it differs. */
internal fun interface Setter {
    /**
     * Null when the value was stored or equals the one already there.
     */
    fun set(data: Any?, value: Int): Any?
}

/** Why the digits of a field could not be taken. */
internal sealed class DigitsError {
    class TooLong(val maxLength: Int) : DigitsError()
    class TooShort(val minLength: Int) : DigitsError()
    object NotDigits : DigitsError()
    class Conflicting(val existing: Any) : DigitsError()
}

/** The decimal value of input[startIndex, endIndex), or null when a char there is not a digit. */
internal fun parseDigits(input: CharSequence, startIndex: Int, endIndex: Int): Int? {
    // An empty span (startIndex == endIndex) gives 0, not null.
    var value = 0
    for (i in startIndex until endIndex) {
        // Char minus Char is an Int, so any non-digit falls outside 0..9.
        val digit = input[i] - '0'
        if (digit !in 0..9) return null
        // Example: "407" goes 4, 40, 407.
        value = value * 10 + digit
    }
    return value
}

/** Sets [value] through [setter]; a different value already stored is a conflict. */
internal fun assignValue(setter: Setter, data: Any?, value: Int): DigitsError? =
    setter.set(data, value)?.let { DigitsError.Conflicting(it) }
