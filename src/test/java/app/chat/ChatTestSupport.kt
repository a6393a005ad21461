package app.chat

import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import app.characters.ObserveCharactersUseCase
import app.context.ContextCache
import app.context.ContextStore
import app.di.defaultDispatcherQualifier
import app.di.ioDispatcherQualifier
import app.di2.createViewModelModule
import app.messages.AddReactionUseCase
import app.messages.ClearHistorySafely
import app.messages.DownloadFileUseCase
import app.messages.LoadMessagesUseCase
import app.messages.MarkMessageSentUseCase
import app.messages.ObserveMessagesUseCase
import app.messages.RefreshMessagesUseCase
import app.messages.RemoveMessagesUseCase
import app.messages.SendMessageSafely
import app.messages.SendTextMessageUseCase
import app.paywall2.SessionManager
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.GetSettingsFlagUseCase
import app.usecase.GetSettingsHintUseCase
import app.usecase.IncrementLaunchCountUseCase
import app.usecase.LoadProfileUseCase
import app.usecase.LoadUserUseCase
import app.usecase.SessionExpiryUseCase
import app.usecase.UpdateNotificationsUseCase
import app.usecase.UpdateSoundUseCase
import app.usecase2.FetchSuspendUseCase
import app.usecase2.FetchUseCase
import app.usecase3.AddPaywallArgsUseCase
import auth.usecase.UpdateRememberMeUseCase
import com.adapty.Adapty
import kotlinx.coroutines.runBlocking
import network.ChatService
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.koin.mp.KoinPlatform
import org.robolectric.Shadows.shadowOf
import paywall.FeatureGate
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import stubs.server.BackendServer
import java.net.ServerSocket

/**
 * What the chat takes from Koin beyond the app's modules today: the use cases, the player and the
 * chat's dictionaries as the app's use-case, service and context modules define them, and the chat's
 * view-model module.
 */
fun chatModules(): List<Module> = listOf(module {
    val default = defaultDispatcherQualifier()
    val io = ioDispatcherQualifier()
    single<ExoPlayer> { ExoPlayer.Builder(get()).build() }
    single { ContextStore(get()) }
    single { ContextCache(get()) }
    factory { ObserveCharactersUseCase(get(), get(default)) }
    factory { ObserveMessagesUseCase(get(), get(default)) }
    factory { IncrementLaunchCountUseCase(get(), get(default)) }
    factory { SendTextMessageUseCase(get(), get(), get(default)) }
    factory { FetchUseCase(get(), get(default)) }
    factory { FetchSuspendUseCase(get(), get(default)) }
    factory { ObserveChatSubscriptionUseCase(get(), get(io)) }
    factory { LoadMessagesUseCase(get(), get(default)) }
    factory { LoadUserUseCase(get(), get(io)) }
    factory { AddReactionUseCase(get(), get(default)) }
    factory { RefreshMessagesUseCase(get(), get(default)) }
    factory { UpdateRememberMeUseCase(get(), get(default)) }
    factory { LoadProfileUseCase(get(), get(default)) }
    factory { FlagUpdateUseCase(get(), get(default)) }
    factory { AddPaywallArgsUseCase(get(), get(default)) }
    factory { ObserveOfferCountdownUseCase(get(), get(default)) }
    factory { DownloadFileUseCase(get(), get(default)) }
    factory { ObserveProductByKeyUseCase(get(io), get()) }
    factory { SessionExpiryUseCase(get(), get(default)) }
    factory { FeatureGate(get(), get(), get(default)) }
    factory { UpdateNotificationsUseCase(get(), get(default)) }
    factory { GetSettingsFlagUseCase(get(), get(default)) }
    factory { RemoveMessagesUseCase(get(), get(default)) }
    factory { GetSettingsHintUseCase(get(), get(default)) }
    factory { UpdateSoundUseCase(get(), get(default)) }
    factory { MarkMessageSentUseCase(get(), get(), get(default)) }
    factory { SendMessageSafely(get()) }
    factory { ClearHistorySafely(get()) }
}, createViewModelModule())

/**
 * The started app (the manifest's Application, identified on the backend stand-in) with the chat's
 * modules loaded, and a chat of its user with the first character.
 */
class ChatFixture {
    val koin = KoinPlatform.getKoin()
    val api: ChatService
    val chatId: Long

    init {
        runBlocking { awaitIdentified() }
        loadKoinModules(chatModules())
        api = koin.get()
        chatId = runBlocking { api.createChat(CreateChatRequest(characterId = 1)).id!! }
    }

    fun serverMessages(): List<MessageRaw> = runBlocking { api.getChatMessages(chatId, limit = 100, offsetMessageId = null) }

    fun notificationsEnabled(): Boolean? = runBlocking { koin.get<SessionManager>().loadAppSettings().isNotificationsEnabled }

    fun stop() {
        stopKoin()
        Adapty.resetForTest()
    }
}

/** Idles the main looper (where view models work) until [condition] holds; false after 20 s. */
fun until(step: () -> Unit = {}, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 20_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        step()
        if (condition()) return true
        Thread.sleep(50)
    }
    return false
}

/**
 * The backend stand-in, started once its ports are free: another run on the same machine may hold
 * them for a while, and a failed start would leave a crashed coroutine behind.
 */
fun startBackend(): BackendServer {
    repeat(120) {
        if (runCatching { ServerSocket(80).close(); ServerSocket(443).close() }.isSuccess) return BackendServer().start()
        Thread.sleep(2_000)
    }
    return BackendServer().start()
}
