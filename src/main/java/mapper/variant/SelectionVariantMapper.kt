/*
 * Turns a VariantModel into a SelectionVariant, passes the selection-type string to
 * VariantTypeMapper and uses empty strings for missing text fields.
 */
package mapper.variant

import app.quiz.SelectionType
import domain.Variant.SelectionVariant
import mapper.Mapper
import model.VariantModel

class SelectionVariantMapper(
    private val variantTypeMapper: VariantTypeMapper
) : Mapper<VariantModel, SelectionVariant> {

    override fun map(model: VariantModel): SelectionVariant {
        // A null name throws IllegalArgumentException out of map, since nothing here catches it.
        val id = requireNotNull(model.name)
        val title = model.title.orEmpty()
        // Falls back to SINGLE when selectionType is null or mapResult yields no value.
        val selectionType =
            model.selectionType?.let { variantTypeMapper.mapResult(it).getOrNull() } ?: SelectionType.SINGLE

        // An item with a null name is dropped on its own instead of failing the whole variant.
        val items = model.items.orEmpty().filterNotNull().mapNotNull {
            runCatching {
                SelectionVariant.Item(
                    name = requireNotNull(it.name),
                    value = it.value.orEmpty(),
                    description = it.description.orEmpty()
                )
            }.getOrNull()
        }

        return SelectionVariant(
            name = id,
            title = title,
            items = items,
            selectionType = selectionType
        )
    }
}
