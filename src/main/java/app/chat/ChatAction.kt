/*
 * Defines the closed set of one-off chat actions: playback, sharing, opening URLs, profiles,
 * paywalls and attachments. Most variants carry a random field so that two equal-looking actions
 * still compare unequal.
 */
package app.chat

import java.util.UUID
import kotlin.random.Random

/**
 * seed is a base-class property, so the subclasses' data-class equals and hashCode ignore it. Only
 * each subclass's own random field makes its instances unequal.
 */
sealed class ChatAction(private val seed: Int = Random.nextInt()) {
    data object Pause : ChatAction()
    data object Stop : ChatAction()
    data class OpenFullScreenPhoto(val url: String) : ChatAction()
    data class Share(
        val type: MediaType,
        val url: String,
        val text: String,
        val randomId: Int = Random.nextInt(),
    ) : ChatAction()

    data class OpenUrl(val url: String, val hash: Int = Random.nextInt()) : ChatAction()

    data class ChooseAttachment(val source: String = "chat", val hash: Int = Random.nextInt()) : ChatAction()
    data class ShowEditPersonImage(val personId: Long, val hash: Int = Random.nextInt()) : ChatAction()
    data class OpenProfile(val id: Long) : ChatAction()
    data class ShowPaywall(val uuid: UUID) : ChatAction()
    data class Play(val url: String, val hash: Int = Random.nextInt()) : ChatAction()
    data class Resume(val hash: Int = Random.nextInt()) : ChatAction()
}
