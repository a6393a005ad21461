/*
 * One-shot photo-screen events: close, paywall for a UUID, check a Uri, choose a photo.
 */
package profile

import android.net.Uri
import java.util.UUID
import kotlin.random.Random

sealed interface PhotoScreenEvent {
    data object Close : PhotoScreenEvent
    data class ShowPaywall(val uuid: UUID) : PhotoScreenEvent
    /**
     * The random hash default makes repeated events with equal fields usually compare unequal.
     */
    data class CheckPhoto(val uri: Uri, val hash: Int = Random.nextInt()) : PhotoScreenEvent
    data class ChoosePhoto(val source: String = "edit_profile", val hash: Int = Random.nextInt()) : PhotoScreenEvent
}
