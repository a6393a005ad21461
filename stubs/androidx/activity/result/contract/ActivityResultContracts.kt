// Stand-in for androidx.activity.result.contract.ActivityResultContracts (AndroidX Activity): the contracts the app uses.
package androidx.activity.result.contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.PickVisualMediaRequest

class ActivityResultContracts private constructor() {

    /** Picks one image or video; the result is its Uri, or null when cancelled. */
    open class PickVisualMedia : ActivityResultContract<PickVisualMediaRequest, Uri?>() {
        sealed interface VisualMediaType { val mimeType: String }
        object ImageOnly : VisualMediaType { override val mimeType = "image/*" }
        object VideoOnly : VisualMediaType { override val mimeType = "video/*" }
        object ImageAndVideo : VisualMediaType { override val mimeType = "*/*" }

        /**
         * Always sends ACTION_PICK_IMAGES; AndroidX falls back to another picker intent where the
         * photo picker is unavailable.
         */
        override fun createIntent(context: Context, input: PickVisualMediaRequest): Intent =
            Intent(MediaStore.ACTION_PICK_IMAGES).setType(input.mediaType.mimeType)

        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            intent.takeIf { resultCode == Activity.RESULT_OK }?.let { it.data ?: it.clipData?.getItemAt(0)?.uri }
    }

    /** Takes a picture into the given Uri; the result tells whether it was saved. */
    open class TakePicture : ActivityResultContract<Uri, Boolean>() {
        override fun createIntent(context: Context, input: Uri): Intent =
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = resultCode == Activity.RESULT_OK
    }
}
