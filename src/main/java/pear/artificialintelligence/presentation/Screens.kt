package pear.artificialintelligence.presentation

import kotlinx.serialization.Serializable

/** Type-safe routes of the navigation host; the other routes are strings (app.navigation2.Routes). */
sealed interface Screens {
    @Serializable
    data object Dialogs : Screens

    @Serializable
    data object Onboarding : Screens

    /** The picker dialog; source names the screen that opened it ("chat" from the chat). */
    @Serializable
    data class AttachmentDialog(val source: String) : Screens
}
