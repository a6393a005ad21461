package app.chat

import android.os.Looper
import app.paywall2.SessionManager
import com.adapty.Adapty
import kotlinx.coroutines.runBlocking
import network.ChatService
import org.koin.core.context.stopKoin
import org.koin.mp.KoinPlatform
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest

/**
 * The started app (the manifest's Application, identified on the backend stand-in) and a chat of its user
 * with the first character.
 */
class ChatFixture {
    val koin = KoinPlatform.getKoin()
    val api: ChatService
    val chatId: Long

    init {
        // Identification comes first, so the chat created below belongs to the identified user.
        runBlocking { awaitIdentified() }
        api = koin.get()
        // The `!!` fails the fixture at once if the created chat comes back without an id.
        chatId = runBlocking { api.createChat(CreateChatRequest(characterId = 1)).id!! }
    }

    /**
     * A limit of 100 and no offset reads the whole chat only while it stays under 100 messages.
     */
    fun serverMessages(): List<MessageRaw> = runBlocking { api.getChatMessages(chatId, limit = 100, offsetMessageId = null) }

    fun notificationsEnabled(): Boolean? = runBlocking { koin.get<SessionManager>().loadAppSettings().isNotificationsEnabled }

    fun stop() {
        // Both are reset so the next test starts a new app and a new Adapty setup.
        stopKoin()
        Adapty.resetForTest()
    }
}

/** Idles the main looper (where view models work) until [condition] holds; false after 20 s. */
fun until(step: () -> Unit = {}, condition: () -> Boolean): Boolean {
    // The deadline is 20 000 ms. With a 50 ms pause per pass, that is at most about 400 checks.
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        // The looper is idled before [step] and the check, so posted work is seen in the same
        // pass.
        shadowOf(Looper.getMainLooper()).idle()
        step()
        if (condition()) return true
        Thread.sleep(50)
    }
    return false
}
