/*
 * Holds a picked image Uri and whether it came from the gallery or the camera. It is Parcelable,
 * so it can be put into a navigation SavedStateHandle and read back by the screen the dialog
 * returns to.
 */
package attachment

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class AttachmentChooseResult(
    val uri: Uri,
    val source: Source,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(source.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentChooseResult> = ChooseResultCreator()
    }

    class ChooseResultCreator : Parcelable.Creator<AttachmentChooseResult> {
        /**
         * Reads fields in the order writeToParcel wrote them: the Uri first, then the enum name,
         * which Source.valueOf turns back into its constant.
         */
        override fun createFromParcel(parcel: Parcel): AttachmentChooseResult = AttachmentChooseResult(
            parcel.readParcelable<Uri>(AttachmentChooseResult::class.java.classLoader)!!,
            Source.valueOf(parcel.readString()!!),
        )

        override fun newArray(size: Int): Array<AttachmentChooseResult?> = arrayOfNulls(size)
    }

    enum class Source {
        GALLERY,
        CAMERA
    }
}
