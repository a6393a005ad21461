/*
 * Defines a Koin qualifier keyed by plain text, with value-based equality and hashing.
 */
package app.value

import org.koin.core.qualifier.Qualifier

class StringValue(override val value: String) : Qualifier {
    /**
     * Two instances with identical text compare equal, so they select the same definition.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringValue) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return value
    }

}
