package profile

/**
 * The dialog the profile editor shows over its form. None and Progress show none; Paywall asks
 * before leaving with unsaved edits, Loading before resetting the character.
 */
sealed interface ProfileDialog {
    data object None : ProfileDialog
    data object Progress : ProfileDialog
    data object Paywall : ProfileDialog
    data object Loading : ProfileDialog
}
