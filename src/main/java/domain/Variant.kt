/*
 * Defines the closed set of six element kinds a create-AI stage can hold, so a when over Variant
 * must cover all six.
 */
package domain

import app.quiz.SelectionType

/** One element of a create-AI stage, as the screens draw it. */
sealed interface Variant {

    /**
     * Each option keeps a value apart from its shown name, plus a description.
     */
    data class SelectionVariant(
        val name: String,
        val title: String,
        val items: List<Item>,
        val selectionType: SelectionType,
    ) : Variant {
        data class Item(val name: String, val value: String, val description: String)
    }

    /**
     * Its Item has the same shape as BadgeVariant.Item but is a distinct type, so the two never
     * compare equal.
     */
    data class ButtonMaxWidthVariant(
        val name: String,
        val title: String,
        val selectionType: SelectionType,
        val items: List<Item>,
    ) : Variant {
        data class Item(val buttonId: String, val title: String)
    }

    data class BadgeVariant(
        val name: String,
        val title: String,
        val items: List<Item>,
        val selectionType: SelectionType,
    ) : Variant {
        data class Item(val buttonId: String, val title: String)
    }

    /**
     * Like BadgeVariant, but every item also carries a caption.
     */
    data class BadgeCaptionVariant(
        val name: String,
        val title: String,
        val selectionType: SelectionType,
        val items: List<Item>,
    ) : Variant {
        data class Item(val buttonId: String, val title: String, val caption: String)
    }

    /**
     * Has no items and no selection type.
     */
    data class CompleteCreatingVariant(val name: String, val title: String) : Variant

    /**
     * The only kind keyed by id instead of name.
     */
    data class PreparingVariant(val id: String, val title: String, val timeoutMills: Int) : Variant
}
