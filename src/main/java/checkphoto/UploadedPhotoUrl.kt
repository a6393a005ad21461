package checkphoto

import androidx.navigation.NavController
import kotlinx.coroutines.flow.emptyFlow

/** The uploaded photo's address, on the current entry, for the screen that opened the dialog. */
fun NavController.saveUploadedPhotoUrl(url: String?) =
    currentBackStackEntry?.savedStateHandle?.set(UPLOADED_PHOTO_URL, url)

/** Read on the screen that opened the dialog: the address its upload left there, null until then. */
fun NavController.findUploadedPhotoUrl() =
    currentBackStackEntry?.savedStateHandle?.getStateFlow<String?>(UPLOADED_PHOTO_URL, null) ?: emptyFlow()

/**
 * This is the one key shared by save and find. Both must read and write the same string.
 */
internal const val UPLOADED_PHOTO_URL = "uploaded_photo_url"
