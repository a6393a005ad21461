package events

/** Where the user picks a photo from. */
class PickerSource(val type: Type) {
    /**
     * Adding a value here means every exhaustive when over Type must handle it.
     */
    enum class Type { GALLERY, CAMERA }
}
