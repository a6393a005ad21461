package app.schema

import textparser.Transformer

/** A parser: [terms] run in order, then parsing goes on with one of [alternatives] (with none, it ends there). */
class Schema internal constructor(internal val terms: List<Transformer>, val alternatives: List<Schema>)

/** [schemas] one after another: each goes on from every end of the ones before it. */
fun concatSchemas(schemas: List<Schema>): Schema =
    schemas.foldRight(Schema(emptyList(), emptyList())) { schema, rest -> schema.followedBy(rest) }

/**
 * A schema with no alternatives ends after its terms, so next is joined on there. Otherwise next
 * is attached to the end of each alternative. Example: [a] with alternatives B and C, followed by
 * D, gives [a] then B+D or C+D.
 */
private fun Schema.followedBy(next: Schema): Schema =
    if (alternatives.isEmpty()) Schema(terms + next.terms, next.alternatives)
    else Schema(terms, alternatives.map { it.followedBy(next) })
