/*
 * A closed set of quiz screen layouts, parsed from string keys by fromValue, with Unknown as the
 * catch-all.
 */
package app.quiz

sealed class QuizScreenType {
    data object Chips : QuizScreenType()
    data object ChipsGrid : QuizScreenType()
    data object ChipsGridImage : QuizScreenType()
    data object Sliders : QuizScreenType()
    data object ListImage : QuizScreenType()
    data object ButtonMaxWidth : QuizScreenType()
    data object ChoosePartner : QuizScreenType()
    data object PartnerStart : QuizScreenType()
    data object PartnerLoading : QuizScreenType()
    /**
     * Gives any unrecognised key a value to map to, so parsing never fails.
     */
    data object Unknown : QuizScreenType()

    companion object {

        /**
         * Matching is exact and case-sensitive, so "Chips" or "chips " yields Unknown, not Chips.
         */
        fun fromValue(value: String): QuizScreenType {
            return when (value) {
                "chips" -> Chips
                "chips_grid" -> ChipsGrid
                "chips_grid_image" -> ChipsGridImage
                "sliders" -> Sliders
                "list_image" -> ListImage
                "button_max_width" -> ButtonMaxWidth
                "choose_partner" -> ChoosePartner
                "partner_start" -> PartnerStart
                "partner_loading" -> PartnerLoading
                else -> Unknown
            }
        }
    }

}
