// Stand-in for androidx.media3.exoplayer.source.MediaSource (AndroidX Media3): what a player is given to play.
package androidx.media3.exoplayer.source

interface MediaSource {
    val mediaItem: androidx.media3.common.MediaItem
}
