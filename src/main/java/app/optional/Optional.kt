package app.optional

import app.resolution.ChooseResult
import app.resolution.Resolution
import app.resolution.ZeroResult
import textparser.ActionTerm
import app.schema.Schema
import app.schema.concatSchemas

/**
 * A [Schematic] for an optional [format]. It resolves to [onZero] when every field of [format] holds its
 * default value, and to the resolution of [format] otherwise. Its schema accepts either [format] or [onZero];
 * in the latter case all the fields of [format] that are still unset get their default values.
 */
class Optional(private val onZero: String, val format: Format) : Schematic {
    /**
     * Every field of format must declare a non-null default; create throws
     * IllegalArgumentException otherwise, so such an Optional cannot be built.
     */
    private class FieldSpec private constructor(val property: Binding, val defaultValue: Any?) {
        companion object {
            fun create(field: FieldDef) = FieldSpec(
                property = field.property,
                defaultValue = field.defaultValue ?: throw IllegalArgumentException(
                    "The field '${field.name}' does not define a default value"
                )
            )
        }
    }

    /**
     * Computed eagerly at construction, so a field without a default fails here rather than on
     * first resolve or toSchema.
     */
    private val fields = sectionsOf(format)
        .flatMap(SchematicSection::fields)
        .map(FieldSpec::create)

    override fun resolve(): Resolution<String> {
        val successResolution = format.resolve()
        val predicates = fields.map { FieldPredicate(it.defaultValue, BindingRef(it.property)) }
        // With no fields, combine returns ConstantPredicate and the result is always onZero, so
        // format's resolution goes unused.
        return when (val noDefaultsPredicate = combine(predicates)) {
            is ConstantPredicate -> ZeroResult(onZero)
            else -> ChooseResult(
                listOf(
                    noDefaultsPredicate::test to ZeroResult(onZero),
                    ConstantPredicate::test to successResolution
                )
            )
        }
    }

    override fun toSchema(): Schema = Schema(
        emptyList(),
        listOf(
            // Defines the schema for 'format'
            format.toSchema(),
            // Alternatively 'onZero', after which all the fields are set to their default values
            concatSchemas(
                listOf(
                    ZeroTerm(onZero).toSchema(),
                    Schema(
                        if (fields.isEmpty()) {
                            // No fields means nothing to default, so no action term is added.
                            emptyList()
                        } else {
                            // setIfAbsent keeps values already set while parsing; only unset
                            // fields receive their defaults.
                            listOf(ActionTerm { target ->
                                fields.forEach { it.property.setIfAbsent(target!!, it.defaultValue) }
                            })
                        },
                        emptyList()
                    )
                )
            )
        )
    )


    /**
     * fields are derived from format, so onZero and format fully determine equality and the hash.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Optional) && onZero == other.onZero && format == other.format
    }
    override fun hashCode(): Int = onZero.hashCode() * 31 + format.hashCode()
    override fun toString(): String = "Optional($onZero, $format)"
}
