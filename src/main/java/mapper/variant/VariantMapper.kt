/*
 * Chooses a builder from the model's variant string and returns the domain Variant that builder
 * produces, failing with an error for any unknown variant. Each builder wraps its work in
 * runCatching, and map unwraps the result with getOrThrow. As a result, a null model.name surfaces
 * as an exception from map, while items with a null name are simply left out. Selection types are
 * parsed here by parseType, not through VariantTypeMapper.
 */
package mapper.variant

import app.quiz.SelectionType
import domain.Variant
import domain.Variant.BadgeCaptionVariant
import domain.Variant.BadgeVariant
import domain.Variant.ButtonMaxWidthVariant
import domain.Variant.CompleteCreatingVariant
import domain.Variant.PreparingVariant
import domain.Variant.SelectionVariant
import mapper.Mapper
import model.VariantModel

class VariantMapper : Mapper<VariantModel, Variant> {

    /**
     * Only the exact string "single" gives SINGLE, so null, any other text or a different letter
     * case gives MULTIPLE.
     */
    private fun parseType(raw: String?): SelectionType =
        if (raw == "single") SelectionType.SINGLE
        else SelectionType.MULTIPLE

    /**
     * Item-level failures such as a null name on item.name!! drop just that item. A null model.name
     * fails the whole Result, which map rethrows via getOrThrow.
     */
    private fun buildButtonMaxWidth(model: VariantModel) = runCatching {
        ButtonMaxWidthVariant(
            name = requireNotNull(model.name),
            title = model.title.orEmpty(),
            selectionType = parseType(model.selectionType),
            items = model.items.orEmpty().filterNotNull().mapNotNull { item ->
                runCatching {
                    // The item's name becomes buttonId and its value becomes the shown title.
                    ButtonMaxWidthVariant.Item(
                        buttonId = item.name!!,
                        title = item.value.orEmpty()
                    )
                }.getOrNull()
            }
        )
    }

    /**
     * Maps items the same way as buildButtonMaxWidth but produces BadgeVariant items, which carry
     * no caption.
     */
    private fun buildBadge(model: VariantModel) = runCatching {
        BadgeVariant(
            name = requireNotNull(model.name),
            title = model.title.orEmpty(),
            items = model.items.orEmpty().filterNotNull().mapNotNull { item ->
                runCatching {
                    BadgeVariant.Item(
                        buttonId = item.name!!,
                        title = item.value.orEmpty()
                    )
                }.getOrNull()
            },
            selectionType = parseType(model.selectionType)
        )
    }

    /**
     * Only name and title are read, so any items or selectionType on the model are ignored.
     */
    private fun buildCompleteCreating(model: VariantModel) = runCatching {
        CompleteCreatingVariant(
            name = requireNotNull(model.name),
            title = model.title.orEmpty()
        )
    }

    /**
     * Each item also keeps its caption, which becomes an empty string when null.
     */
    private fun buildBadgeWithCaption(model: VariantModel) = runCatching {
        BadgeCaptionVariant(
            name = requireNotNull(model.name),
            title = model.title.orEmpty(),
            selectionType = parseType(model.selectionType),
            items = model.items.orEmpty().filterNotNull().mapNotNull { item ->
                runCatching {
                    BadgeCaptionVariant.Item(
                        buttonId = item.name!!,
                        title = item.value.orEmpty(),
                        caption = item.caption.orEmpty()
                    )
                }.getOrNull()
            }
        )
    }

    /**
     * badge_grid_image yields a plain SelectionVariant, the same type SelectionVariantMapper
     * builds, but its selection type comes from parseType.
     */
    private fun buildBadgeGridImage(model: VariantModel) = runCatching {
        SelectionVariant(
            name = requireNotNull(model.name),
            title = model.title.orEmpty(),
            selectionType = parseType(model.selectionType),
            items = model.items.orEmpty().filterNotNull().mapNotNull { item ->
                runCatching {
                    SelectionVariant.Item(
                        name = item.name!!,
                        value = item.value ?: "",
                        description = item.description ?: ""
                    )
                }.getOrNull()
            }
        )
    }

    private fun buildPreparing(model: VariantModel) = runCatching {
        // The model's name becomes the id, and a missing timeout defaults to 3000.
        PreparingVariant(
            id = requireNotNull(model.name),
            title = model.title.orEmpty(),
            timeoutMills = model.timeout ?: 3000
        )
    }

    override fun map(model: VariantModel): Variant {
        // For "badge", a non-null caption on the first item picks BadgeCaptionVariant for the
        // whole list, and otherwise BadgeVariant is used. For example, items [{caption="x"},
        // {caption=null}] give a caption variant whose second caption is empty.
        return when (val type = model.variant) {
            "button_max_width" -> buildButtonMaxWidth(model).getOrThrow()
            "preparing" -> buildPreparing(model).getOrThrow()
            "badge" -> (model.items?.firstOrNull()?.caption
                    ?.let { buildBadgeWithCaption(model) }
                    ?: buildBadge(model)).getOrThrow()

            "complete_creating" -> buildCompleteCreating(model).getOrThrow()
            "badge_grid_image" -> buildBadgeGridImage(model).getOrThrow()
            else -> error("Unknown variant $type")
        }
    }
}
