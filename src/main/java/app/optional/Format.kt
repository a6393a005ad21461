package app.optional

import app.resolution.Resolution
import app.schema.Schema
import app.schema.concatSchemas
import textparser.StepResult
import textparser.Transformer

/** A piece of a format: gives the text for a value, and the schema that parses that text back. */
interface Schematic {
    fun resolve(): Resolution<String>

    fun toSchema(): Schema
}

/** A field of a format: the property it binds and the value it has when left out. */
class FieldDef(val property: Binding, val defaultValue: Any?) {
    val name: String get() = property.name
}

/** A piece of a format that sets [fields]. */
interface SchematicSection : Schematic {
    val fields: List<FieldDef>
}

/** A format: its [sections] one after another. */
data class Format(val sections: List<SchematicSection>) : Schematic {
    /**
     * Each section is resolved once, here. The result joins the sections' texts in section order
     * with no separator.
     */
    override fun resolve(): Resolution<String> {
        val parts = sections.map { it.resolve() }
        return Resolution { value -> parts.joinToString("") { it.resolve(value) } }
    }

    /**
     * The schema reads the sections in the same order as they are printed.
     */
    override fun toSchema(): Schema = concatSchemas(sections.map { it.toSchema() })
}

fun sectionsOf(format: Format): List<SchematicSection> = format.sections

/** Reads [binding] from a parsed value. */
class BindingRef(private val binding: Binding) {
    fun get(value: Any): Any? = binding.getValue(value)
}

/** Holds when the value's bound property equals [expected]. */
class FieldPredicate(private val expected: Any?, private val ref: BindingRef) : Predicate {
    /**
     * value must not be null: the cast to Any throws on null.
     */
    override fun test(value: Any?): Boolean = ref.get(value as Any) == expected
}

/** The literal [text]. */
class ZeroTerm(private val text: String) {
    fun toSchema(): Schema = Schema(
        listOf(object : Transformer {
            // On a match it returns the position just past the literal; otherwise it returns an
            // error message string instead of a step result.
            override fun apply(data: Any?, input: CharSequence, pos: Int): Any =
                if (input.startsWith(text, pos)) StepResult.success(pos + text.length)
                else "Expected '$text' at position $pos"
        }),
        emptyList()
    )
}
