/*
 * Dialog view state: a loading flag and a pending camera Uri.
 */
package attachment

import android.net.Uri

data class AttachmentState(
    val isLoading: Boolean = false,
    val takePhotoUri: Uri? = null
)
