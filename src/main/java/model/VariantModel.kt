package model

/** One create-AI element as the features list gives it: its key is [name], its options [items]. */
data class VariantModel(
    val name: String?,
    val title: String?,
    val variant: String?,
    val selectionType: String?,
    val items: List<Item?>?,
    val timeout: Int?,
) {
    /** One option: [name] and [value] are its text, [description] its image, [caption] its icon. */
    data class Item(val name: String?, val value: String?, val description: String?, val caption: String?)
}
