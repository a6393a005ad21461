package app.optional

/**
 * Combines [predicates] into a single [Predicate] by these rules:
 * - If [predicates] is empty it returns [ConstantPredicate].
 * - If [predicates] has a single element it returns that element.
 * - Otherwise it returns a [CombinedPredicate] of all of them.
 */
fun combine(predicates: List<Predicate>): Predicate = when {
    // Optional.resolve tests for this by type to detect that there were no fields.
    predicates.isEmpty() -> ConstantPredicate
    predicates.size == 1 -> predicates.single()
    else -> CombinedPredicate(predicates)
}
