/*
 * Turns a name into a StringValue qualifier, and both functions behave identically.
 */
package app.value

object ValueFactory {
    fun fromName(name: String): StringValue {
        return StringValue(name)
    }

    fun fromText(name: String): StringValue {
        return StringValue(name)
    }
}
