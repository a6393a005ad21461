package mapper.variant

import app.quiz.SelectionType
import domain.Variant
import model.VariantModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class VariantMapperTest {

    /**
     * An item's value and description come from its name: item("blue") gives "v-blue" and
     * "d-blue".
     */
    private fun item(name: String?, caption: String? = null) = VariantModel.Item(name, "v-$name", "d-$name", caption)
    private fun model(variant: String?, vararg items: VariantModel.Item?, selectionType: String? = null) =
        VariantModel("eyes", "Eyes", variant, selectionType, items.toList(), null)

    @Test
    fun badgesTakeTheirLayoutFromTheFirstItemsCaptionAndDropItemsWithoutName() {
        val mapper = VariantMapper()
        // The first item's caption "sky" selects the caption layout. A later item without a
        // caption gets "", and the item with a null name is dropped.
        assertEquals(
            Variant.BadgeCaptionVariant("eyes", "Eyes", SelectionType.SINGLE, listOf(
                Variant.BadgeCaptionVariant.Item("blue", "v-blue", "sky"), Variant.BadgeCaptionVariant.Item("grey", "v-grey", ""))),
            mapper.map(model("badge", item("blue", "sky"), item("grey"), item(null), selectionType = "single")),
        )
        // With no caption on the first item, the result is a plain BadgeVariant. The null item is
        // dropped, and a missing selectionType gives MULTIPLE.
        assertEquals(
            Variant.BadgeVariant("eyes", "Eyes", listOf(Variant.BadgeVariant.Item("blue", "v-blue")), SelectionType.MULTIPLE),
            mapper.map(model("badge", item("blue"), null)),
        )
        // "preparing" maps even with no items, and carries 3000.
        assertEquals(Variant.PreparingVariant("eyes", "Eyes", 3000), mapper.map(model("preparing")))
        // An unknown variant and a null name both make map throw.
        assertTrue(runCatching { mapper.map(model("carousel")) }.isFailure)
        assertTrue(runCatching { mapper.map(model("badge").copy(name = null)) }.isFailure)
    }

    @Test
    fun theSelectionMapperDefaultsToSingleWhereTheVariantMapperGivesMultiple() {
        val selection = SelectionVariantMapper(VariantTypeMapper())
        val plain = model("badge_grid_image", item("blue"))
        // Without a selectionType this mapper gives SINGLE, while VariantMapper gives MULTIPLE for
        // the same model. "multi" gives MULTIPLE here.
        assertEquals(SelectionType.SINGLE, selection.map(plain).selectionType)
        assertEquals(SelectionType.MULTIPLE, selection.map(plain.copy(selectionType = "multi")).selectionType)
        assertEquals(SelectionType.MULTIPLE, (VariantMapper().map(plain) as Variant.SelectionVariant).selectionType)
    }
}
