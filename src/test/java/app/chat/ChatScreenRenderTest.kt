/*
 * Drives the real ChatScreen under Robolectric against one backend server shared by the whole
 * class. Each test checks what the screen shows and what the server stores after taps, swipes,
 * long presses and intents. start builds a fresh ChatFixture (app, user and chat). showChat then
 * subscribes the chats socket on a background job, composes the app's routes in a NavHost and
 * navigates into the chat. stop cancels that job, tears the app down and puts back the server-wide
 * monetization flag and subscription plan. Checks poll through until, which idles the main looper
 * and re-renders between tries, and read the server back with serverMessages.
 */
package app.chat

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.compose.dialog
import attachment.AttachmentDialogScreen
import org.junit.Assert.assertArrayEquals
import pear.artificialintelligence.data.model.chats.SubscriptionPlan
import pear.artificialintelligence.presentation.Screens
import java.net.URL
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.ComposeScreen
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import app.chat2.ChatsHolder
import app.chat3.MessageCache
import app.navigation2.Routes
import app.usecase2.SubscribeChatsChangesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.mp.KoinPlatform
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pear.artificialintelligence.R
import pear.artificialintelligence.data.model.chats.FeedbackNetModel
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.MetaRaw
import pear.artificialintelligence.data.model.chats.Reaction
import pear.artificialintelligence.data.model.chats.SenderType
import pear.artificialintelligence.data.model.chats.requests.NewMessageRaw
import java.io.File

/** The chat screen composed through the renderer, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatScreenRenderTest {
    /**
     * The character's opening message, the only message on a new chat. showChat waits for it by
     * default, so tests that add newer messages pass their own newest text.
     */
    private val greeting = "Hi! I just closed the café. Tell me something good?"
    /**
     * A getter, so the string array is read from the running test's application each time rather
     * than when the class is built.
     */
    private val initialSuggestions get() = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.initial_suggestions)
    private lateinit var chat: ChatFixture
    private val api get() = chat.api
    private val chatId get() = chat.chatId
    /**
     * Assigned only inside showChat, which is why stop checks isInitialized before cancelling.
     */
    private lateinit var socket: Job
    private lateinit var activity: ComponentActivity

    @Before
    fun start() {
        chat = ChatFixture()
    }

    @After
    fun stop() {
        if (::socket.isInitialized) socket.cancel()
        chat.stop()
        // The server is a class rule and outlives each test, so settings a test may have changed
        // are reset here for the next one.
        server.featureForTest("monetization-flag", "")
        runBlocking { server.subscribeForTest(SubscriptionPlan.BASIC) }
    }

    /**
     * The app's chat route, opened from the dialogs list, in a NavHost on an Activity, with the chats
     * socket subscribed as the app's start subscribes it.
     */
    private fun showChat(newest: String = greeting): ComposeScreen {
        // Resolved from the Koin that ChatFixture started, so this can only run after start.
        val subscribe = KoinPlatform.getKoin().get<SubscribeChatsChangesUseCase>()
        // The subscription keeps running until cancelled, so its Job is kept for stop.
        socket = GlobalScope.launch(Dispatchers.IO) { subscribe(Unit) }
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            val navController = rememberNavController()
            // The NavHost starts on dialogs and enters the chat from LaunchedEffect. This leaves
            // dialogs under the chat on the back stack, which is where pressing back from the chat
            // lands.
            NavHost(navController, startDestination = "dialogs") {
                composable("dialogs") { Text("Dialogs") }
                composable("chat/{chat_id}", arguments = listOf(navArgument("chat_id") { type = NavType.LongType })) {
                    ChatScreen(navController)
                }
                // The destinations ChatScreen can open are plain labels, and tests wait for those
                // labels to know a navigation happened.
                composable("profile/{character_id}") { Text("Profile") }
                composable("photo_screen/{photo_url}") { Text("Full-screen photo") }
                composable("profile_edit/{character_id}/{choose_avatar}") { Text("Profile editor") }
                composable("paywall/{uuid}") { Text("Paywall") }
                dialog<Screens.AttachmentDialog> { AttachmentDialogScreen(navController) }
            }
            LaunchedEffect(Unit) { navController.navigate(Routes.chatRoute(chatId)) }
        }
        // Waiting for newest means the latest message has loaded. settle then lets the navigation
        // transition end before any tap.
        return activity.composeScreen!!.also { it.waitFor(newest); it.settle() }
    }

    /**
     * Passes render as the step, so each poll sees a freshly drawn frame.
     */
    private fun ComposeScreen.until(condition: () -> Boolean) = until(::render, condition)

    /**
     * Matches by substring, so text inside a longer shown string also counts.
     */
    private fun ComposeScreen.waitFor(text: String) = assertTrue("$text shown", until { texts().any { text in it } })

    private fun serverMessages() = chat.serverMessages()

    /** Lets animations and navigation transitions finish: a screen only navigates once its entry is resumed. */
    private fun ComposeScreen.settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); render(); Thread.sleep(50) }

    /**
     * Settles first so the PNG holds the finished frame, not one mid-animation.
     */
    private fun ComposeScreen.snapshot(name: String) {
        settle()
        writePng(File("target/screens/$name.png"))
    }

    @Test
    fun theChatShowsTheCharacterTheDayAndTheServersMessagesAndMarksThemRead() {
        val screen = showChat()

        val texts = screen.texts()
        // The message argument prints every shown text if the check fails.
        assertTrue(texts.toString(), listOf("Emily", "online", "Today", greeting).all { it in texts })
        assertTrue(initialSuggestions.any { it in texts })
        // Polled, because the read marks reach the server only after the screen's work on the main
        // looper has run.
        assertTrue(screen.until { serverMessages().all { it.isRead } })
        screen.snapshot("chat")
    }

    @Test
    fun aTextAndASuggestionSentShowThenTheCharactersReplies() {
        val screen = showChat()

        screen.typeText("Do you play the saxophone?")
        screen.tapText("Send")
        // Waiting for the character's reply to the typed text keeps the two sends in order.
        screen.waitFor("You ask about \"saxophone\"")
        // Takes whichever shown text exactly equals one of the resource suggestions.
        val suggestion = screen.texts().first { it in initialSuggestions }
        screen.tapText(suggestion)
        // Five messages: the greeting, the typed text, its reply, the suggestion and its reply.
        assertTrue(screen.until { serverMessages().size == 5 })
        screen.waitFor(serverMessages().last().body)

        assertTrue(listOf("Do you play the saxophone?", suggestion).all { it in screen.texts() })
        screen.snapshot("chat-sent")
    }

    @Test
    fun aRandomMessageFromTheCharacterArrives() {
        val screen = showChat()

        screen.tapText("Random message")

        // The greeting plus one new message makes two, and the new one must come from the bot.
        assertTrue(screen.until { serverMessages().size == 2 })
        screen.waitFor(serverMessages().last().body)
        assertEquals(SenderType.BOT, serverMessages().last().sender)
    }

    @Test
    fun aReactionPickedOnAMessageReachesTheServerAndShows() {
        val screen = showChat()

        // The long press opens the reaction choices for the greeting.
        screen.longPressText(greeting)
        screen.waitFor("🔥")
        screen.tapText("🔥")

        // The greeting is the server's first message. After the tap it holds exactly one reaction,
        // the user's.
        assertTrue(screen.until { serverMessages().first().reactions == listOf(Reaction(SenderType.USER, "🔥")) })
        screen.waitFor("🔥")
        screen.snapshot("chat-reaction")
    }

    @Test
    fun aLikeTakenBackAndADislikeWithItsReasonReachTheServer() {
        val screen = showChat()

        screen.tapText("Like")
        // Like stores (true, null). Tapping Liked again clears it back to (null, null).
        assertTrue(screen.until { serverMessages().first().feedback == FeedbackNetModel(true, null) })
        screen.waitFor("Liked")
        screen.tapText("Liked")
        assertTrue(screen.until { serverMessages().first().feedback == FeedbackNetModel(null, null) })
        screen.waitFor("Dislike")
        screen.tapText("Dislike")
        screen.waitFor("Too short")
        screen.snapshot("chat-dislike")
        screen.tapText("Too short")

        // The server keeps the reason as the whole option text, prefix included, while the tap
        // only named its words.
        assertTrue(screen.until { serverMessages().first().feedback == FeedbackNetModel(false, "✂️ Too short") })
    }

    @Test
    fun scrollingBackLoadsTheOlderMessages() {
        // Fifteen messages are sent through the API before the screen opens, so the greeting is
        // sixteen messages back and not on the first page.
        runBlocking { repeat(15) { api.sendMessage(chatId, NewMessageRaw("Message number $it", chatId, MessageTypeRaw.TEXT)) } }
        val screen = showChat(newest = "Message number 14")
        assertTrue(greeting !in screen.texts())

        // Each poll swipes once more, until an older page loads and brings the greeting in.
        assertTrue(screen.until {
            screen.swipe(540f, 700f, 2000f)
            greeting in screen.texts()
        })
    }

    @Test
    fun theProfileAPhotoALinkAndTheProfileEditorOpenFromTheChatAndBackLeavesIt() {
        // An IMAGE message whose body is a photo address, which the chat shows as a Photo item.
        runBlocking { api.sendMessage(chatId, NewMessageRaw("https://cdn.example/photos/sea.jpg", chatId, MessageTypeRaw.IMAGE)) }
        val screen = showChat()

        // Tapping the presence line in the header opens the character's profile.
        screen.tapText("online")
        screen.waitFor("Profile")
        screen.pressBack()
        screen.waitFor("Photo")
        // Settled so the back transition has ended before the next tap reaches the chat.
        screen.settle()
        screen.tapText("Photo")
        screen.waitFor("Full-screen photo")
        screen.pressBack()
        screen.waitFor(greeting)

        // A message with a link button and the offer to edit the character, as the backend sends them.
        val first = serverMessages().first()
        // Writing into MessageCache shows messages without the server. The new ids differ from the
        // greeting's, so both are added as new rows.
        val cache = chat.koin.get<MessageCache>()
        cache.upsertMessage(chatId, first.copy(id = 1_000_001, type = MessageTypeRaw.BUTTONS, body = "My playlist",
            meta = MetaRaw(buttons = listOf("Listen" to "https://music.example/list"))))
        cache.upsertMessage(chatId, first.copy(id = 1_000_002, type = MessageTypeRaw.OFFER, meta = MetaRaw(offerId = "persona_editing_free_users_offer")))
        screen.waitFor("Edit profile")
        screen.settle()
        screen.tapText("Listen")
        // The link is not really launched; the shadow records it as the next started activity, and
        // its data must be the button's address.
        assertTrue(screen.until { shadowOf(activity).peekNextStartedActivity()?.dataString == "https://music.example/list" })
        screen.tapText("Edit profile")
        screen.waitFor("Profile editor")
        screen.pressBack()
        screen.waitFor("Edit profile")
        screen.settle()
        // Back from the chat returns to Dialogs, the NavHost's start destination.
        screen.pressBack()
        screen.waitFor("Dialogs")
    }

    @Test
    fun theNotificationPermissionAnswerIsStored() {
        val screen = showChat()
        // The permission is not granted yet, so the stored setting reads false until the request
        // is answered.
        assertTrue(screen.until { chat.notificationsEnabled() == false })

        // Granting on the shadow first makes a later permission check agree with the GRANTED
        // result handed to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        assertTrue(screen.until { chat.notificationsEnabled() == true })
    }

    @Test
    fun aPhotoTakenWithTheCameraIsUploadedAndSentToTheChat() {
        val screen = showChat()

        screen.tapText("Attach a photo")
        screen.waitFor("Take photo")
        screen.tapText("Take photo")
        // Idled so the camera intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        // The app passes an output Uri to the camera. The test writes three bytes there itself and
        // then returns RESULT_OK in place of a camera.
        val photo = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        activity.contentResolver.openOutputStream(photo)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())

        screen.waitFor("Nice picture! Where was it taken?")
        val sent = serverMessages().single { it.type == MessageTypeRaw.IMAGE }
        assertEquals(SenderType.USER, sent.sender)
        // The sent IMAGE body is an upload address on the backend, and reading it must give back
        // the three bytes written.
        assertArrayEquals(byteArrayOf(1, 2, 3), URL(sent.body).readBytes())
        screen.snapshot("chat-photo-sent")
    }

    @Test
    fun aBlurredPhotoOpensThePaywallUntilProPlusUnblursItWithCredits() {
        // Turns on credits mode; stop sets the flag back.
        server.featureForTest("monetization-flag", "credits")
        // A character photo whose meta carries a blurred version, so the chat shows it with an
        // Unblur action.
        runBlocking { server.characterSendsForTest(chatId, MessageTypeRaw.IMAGE, "https://cdn.example/photos/beach.jpg",
            MetaRaw(isNSFW = true, blurUrl = "https://cdn.example/photos/beach-blurred.jpg")) }
        val screen = showChat()
        screen.waitFor("Unblur")
        screen.snapshot("chat-blurred")

        screen.tapText("Unblur")
        screen.waitFor("Paywall")
        screen.pressBack()
        screen.waitFor("Unblur")
        runBlocking { server.subscribeForTest(SubscriptionPlan.PRO_PLUS) }

        // Until the chat has heard of Pro Plus, Unblur still opens the paywall.
        assertTrue(screen.until {
            // Each round either closes a paywall that opened or taps Unblur again, until the
            // server marks the last message unblurred.
            if ("Paywall" in screen.texts()) screen.pressBack() else screen.tapText("Unblur")
            screen.settle()
            serverMessages().last().meta.isUnblurred == true
        })
        // Once unblurred, the action disappears from the screen.
        assertTrue(screen.until { "Unblur" !in screen.texts() })
    }

    @Test
    fun aSubscriberSeesTheCharactersMarkedWordsWithoutThePaywall() {
        val text = "I dream of <b>you</b>"
        runBlocking { server.subscribeForTest(SubscriptionPlan.PRO) }
        runBlocking { server.characterSendsForTest(chatId, MessageTypeRaw.TEXT, text, MetaRaw(isNSFW = true, blurredText = text)) }
        val screen = showChat(newest = "I dream of you")
        // Waits until ChatsHolder reports the PRO plan, so the tap below is judged with the
        // subscription known.
        assertTrue(screen.until { runBlocking { chat.koin.get<ChatsHolder>().chats.first() }.firstOrNull()?.subscriptionPlan == SubscriptionPlan.PRO })
        screen.settle()

        // tapText returns whether it found the text to tap.
        assertTrue(screen.tapText("I dream of you"))
        screen.settle()
        assertTrue("Paywall" !in screen.texts())
    }

    @Test
    fun aVoiceMessagePlaysAndPausesInThePlayer() {
        val voice = "https://cdn.example/voices/hello.m3u8"
        runBlocking { server.characterSendsForTest(chatId, MessageTypeRaw.VOICE, voice, MetaRaw(voiceUrl = voice, voiceDuration = 3.0)) }
        val screen = showChat()
        // The ExoPlayer the screen plays through, taken from the same Koin.
        val player = chat.koin.get<ExoPlayer>()

        screen.tapText("Play")
        assertTrue(screen.until { player.isPlaying && "Pause" in screen.texts() })
        screen.tapText("Pause")
        assertTrue(screen.until { !player.isPlaying && "Play" in screen.texts() })
    }

    @Test
    fun twoVoiceMessagesPlayedLeaveOneEndListenerOnThePlayer() {
        listOf("hello", "again").forEach {
            val voice = "https://cdn.example/voices/$it.m3u8"
            runBlocking { server.characterSendsForTest(chatId, MessageTypeRaw.VOICE, voice, MetaRaw(voiceUrl = voice, voiceDuration = 3.0)) }
        }
        val screen = showChat()
        screen.tapText("Play")
        assertTrue(screen.until { "Pause" in screen.texts() })
        // The first voice now shows Pause, so this Play belongs to the second voice.
        screen.tapText("Play")
        screen.settle()

        // The player stops, as at a voice's end: each end listener on it hears that once.
        ShadowLog.clear()
        chat.koin.get<ExoPlayer>().stop()
        // Each end listener logs the state it hears. A single IDLE line means that after two
        // voices only one listener is left on the player.
        assertEquals(1, ShadowLog.getLogs().count { it.msg == "player state ${Player.STATE_IDLE}" })
    }

    @Test
    fun aSharedMessageGoesToTheChooserWithItsTextTheAppLinkAndTheCharactersPicture() {
        val screen = showChat()

        screen.longPressText(greeting)
        screen.waitFor("Share")
        screen.tapText("Share")

        var chooser: Intent? = null
        // The chat may have asked for the notification permission before.
        assertTrue(screen.until {
            // nextStartedActivity takes started intents one at a time, so anything started before
            // the chooser is skipped until a chooser turns up.
            generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }?.also { chooser = it } != null
        })
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the message, a space and a newline, then the app's store link.
        assertEquals("$greeting \n${StoreLinks.getAppLink()}", send.getStringExtra(Intent.EXTRA_TEXT))
        val picture = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The attached Uri must hold the same bytes the backend serves for the character's avatar.
        assertArrayEquals(URL("https://cdn.example/characters/emily/avatar.jpg").readBytes(),
            activity.contentResolver.openInputStream(picture)!!.use { it.readBytes() })
    }

    companion object {
        /**
         * A single backend for the whole class. Tests share it, which is why stop resets
         * server-wide settings.
         */
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }
}
