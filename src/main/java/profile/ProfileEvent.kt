/*
 * Lists the user actions and lifecycle signals the profile editor reacts to: field edits, slider
 * moves, attachment picking and upload, reset, save, dialog confirmation, back navigation, display
 * and resume.
 */
package profile

import android.net.Uri

sealed interface ProfileEvent {
    data class InterestClicked(val interest: String) : ProfileEvent
    data class NameChanged(val name: String) : ProfileEvent
    data class BioChanged(val bio: String) : ProfileEvent
    data class AgeChanged(val age: Int) : ProfileEvent
    /**
     * Carries the characteristic being changed plus the new value, kept separate from
     * characteristic.value.
     */
    data class SliderValueChanged(val characteristic: PersonCharacteristic, val value: Float) : ProfileEvent

    data object OnAttachmentClicked : ProfileEvent
    data class OnAttachmentSelected(val uri: Uri) : ProfileEvent
    data class OnAttachmentUploaded(val url: String) : ProfileEvent


    data object ResetClicked : ProfileEvent
    data object ResetDismissed : ProfileEvent
    data object SaveClicked : ProfileEvent

    data object DialogConfirmed : ProfileEvent
    data object BackClicked : ProfileEvent

    data object Displayed : ProfileEvent
    data object Resumed : ProfileEvent
}
