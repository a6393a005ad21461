// Stand-in for media3's MediaItem (AndroidX Media3): what to play, made from a Uri.
package androidx.media3.common

class MediaItem private constructor(val uri: String) {
    companion object {
        fun fromUri(uri: String) = MediaItem(uri)
    }
}
