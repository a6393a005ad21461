package app.optional

/** A test on a parsed value. */
interface Predicate {
    fun test(value: Any?): Boolean
}

/** Holds for every value. */
object ConstantPredicate : Predicate {
    override fun test(value: Any?): Boolean = true
}

/** Holds when every one of [predicates] holds. */
class CombinedPredicate(private val predicates: List<Predicate>) : Predicate {
    /**
     * An empty list holds for every value, like ConstantPredicate. Checking stops at the first
     * predicate that fails.
     */
    override fun test(value: Any?): Boolean = predicates.all { it.test(value) }
}

/** A named property of a parsed value that can be read, and set when still unset. */
interface Binding {
    val name: String

    fun getValue(target: Any): Any?

    fun setIfAbsent(target: Any, candidate: Any?): Any?
}
