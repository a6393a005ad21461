package app.eldarix

/**
 * AppButton's look: a type (fill, border) and a size (padding, height, corner and text style).
 */
enum class ButtonVariant(val type: ButtonType, val size: ButtonSize) {
    /**
     * Each entry pairs one type with one size. A look that has no entry here needs a new entry.
     */
    PrimarySmall(ButtonType.PRIMARY, ButtonSize.SMALL),
    PrimaryMedium(ButtonType.PRIMARY, ButtonSize.MEDIUM),
    PrimaryLarge(ButtonType.PRIMARY, ButtonSize.LARGE),
    SecondaryLarge(ButtonType.SECONDARY, ButtonSize.LARGE),
    OutlineSmall(ButtonType.OUTLINE, ButtonSize.SMALL),
    OutlineLarge(ButtonType.OUTLINE, ButtonSize.LARGE);

    enum class ButtonType { PRIMARY, SECONDARY, OUTLINE, TEXT }

    enum class ButtonSize { SMALL, MEDIUM, LARGE }

    /**
     * PrimaryMedium is the only entry with the MEDIUM size.
     */
    companion object {
        /** AppButton's own default. */
        fun defaultStyle(): ButtonVariant = PrimaryMedium
    }
}

/** The button variants, for callers that name them ButtonStyle. */
typealias ButtonStyle = ButtonVariant
