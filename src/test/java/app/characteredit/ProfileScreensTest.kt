/*
 * Robolectric tests that start a ComponentActivity, host the profile and profile-edit routes in a
 * NavHost over plain text pages, and drive them by reading, tapping and typing screen text. Before
 * each test, identification is awaited, the screens' definitions are loaded into Koin, a chat with
 * character 1 is created and the socket subscription is launched. After each test, the activity is
 * torn down, the subscription cancelled, the server's plan set back to BASIC, and Koin and Adapty
 * reset. Paid paths call subscribe(), which raises the plan to PRO and waits until the app sees
 * it.
 */
package app.characteredit

import pear.artificialintelligence.BackendServerRule
import org.junit.ClassRule
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.ComposeScreen
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.savedstate.read
import app.characters.ObserveCharactersUseCase
import app.paywall2.PaywallArgsRepository
import app.paywall3.PaywallArgs
import app.subscription.ObserveChatSubscriptionUseCase
import app.usecase2.SubscribeChatsChangesUseCase
import app.usecase3.AddPaywallArgsUseCase
import attachment.AttachmentChooseResult
import attachment.saveAttachmentUri
import characters.paywall.ProfileViewModel
import characters.paywall.profileScreen
import checkphoto.CheckPhotoDialogScreen
import com.adapty.Adapty
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import model.valueOrNull
import network.ChatService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.koin.mp.KoinPlatform
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pear.artificialintelligence.awaitIdentified
import pear.artificialintelligence.awaitShown
import pear.artificialintelligence.settleFor
import pear.artificialintelligence.data.model.characters.EditCharacterRaw
import pear.artificialintelligence.data.model.chats.SubscriptionPlan
import pear.artificialintelligence.data.model.chats.requests.CreateChatRequest
import profile.PhotoScreenEvent
import profile.ProfileDialog
import profile.ProfileEvent
import theme.AppTheme
import usecase.EditCharacterUseCase
import usecase.GetCharacterEditsUseCase
import usecase.GetListOfInterestsConfigUseCase

/**
 * The character profile and its editor behind the paywall gate, in the started app against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {
    /**
     * Taken from Koin and used both to set up server data and to read the character's override
     * back.
     */
    private lateinit var chats: ChatService
    /**
     * The id of the chat created for character 1; the chat page's text includes it.
     */
    private var chatId = 0L
    /**
     * Lazy, so the activity is built only when first read. In theEditorsRules that first read is
     * stop(), which builds the activity only to destroy it.
     */
    private val controller by lazy { Robolectric.buildActivity(ComponentActivity::class.java).setup() }
    private val activity get() = controller.get()
    private lateinit var subscription: Job
    private lateinit var navController: NavHostController

    @Before
    fun start() = runBlocking {
        // Identification is awaited before the chat is created, and the module is loaded before
        // Koin is asked for anything.
        awaitIdentified()
        loadKoinModules(profileModule())
        chats = KoinPlatform.getKoin().get()
        // EditCharacterUseCase needs the character to have a chat id, and the Chat button's target
        // page shows this id.
        chatId = chats.createChat(CreateChatRequest(characterId = 1)).id!!
        // The chats (and with them the subscription level) come over the socket, as once the splash has subscribed.
        subscription = GlobalScope.launch(Dispatchers.IO) { KoinPlatform.getKoin().get<SubscribeChatsChangesUseCase>()(Unit) }
        // Ends the block with Unit so start() returns Unit, because JUnit 4 requires @Before
        // methods to return void.
        Unit
    }

    /** The definitions the app's graph is to hold for these screens (view models beside the chat's). */
    private fun profileModule() = module {
        // Every use case gets Dispatchers.IO, and because these are factories, each get() builds a
        // new instance.
        val io = Dispatchers.IO
        factory { ObserveChatSubscriptionUseCase(get(), io) }
        factory { SubscribeChatsChangesUseCase(get(), io) }
        factory { GetCharacterEditsUseCase(get(), io) }
        factory { EditCharacterUseCase(get(), get(), io) }
        factory { GetListOfInterestsConfigUseCase(get(), get(), io) }
        factory { CharacterEditViewModel(get(), get(), get(), get(), get(), AddPaywallArgsUseCase(get(), io), get()) }
        factory { ProfileViewModel(get(), ObserveCharactersUseCase(get(), io)) }
    }

    @After
    fun stop() = runBlocking {
        // The activity is torn down first, then the socket job is cancelled. The plan goes back to
        // BASIC so a test that subscribed leaves the next one unpaid, and Koin and Adapty are
        // reset last.
        controller.pause().stop().destroy()
        subscription.cancel()
        server.subscribeForTest(SubscriptionPlan.BASIC)
        stopKoin()
        Adapty.resetForTest()
    }

    companion object {
        @get:ClassRule
        @JvmStatic
        val backend = BackendServerRule()
        private val server get() = backend.server
    }


    /** The app's profile routes over a plain start screen, with the chat and the paywall as named pages. */
    private fun show(route: String): ComposeScreen {
        // Only the two profile routes and the photo-check dialog show real screens. Home, chat and
        // paywall just print their route arguments so the tests can match them as text.
        activity.setContent {
            AppTheme {
                // Assigned inside composition, so the test can navigate with it only after
                // setContent has composed.
                navController = rememberNavController()
                NavHost(navController, startDestination = "home") {
                    composable("home") { Text("home") }
                    composable("chat/{chat_id}", listOf(navArgument("chat_id") { type = NavType.LongType })) {
                        Text("chat " + it.arguments?.read { getLong("chat_id") })
                    }
                    composable("paywall/{uuid}") { Text("paywall " + it.arguments?.read { getString("uuid") }) }
                    composable("profile/{character_id}", listOf(navArgument("character_id") { type = NavType.LongType })) {
                        profileScreen(navController)
                    }
                    composable("profile_edit/{character_id}/{choose_avatar}", listOf(
                        navArgument("character_id") { type = NavType.LongType },
                        navArgument("choose_avatar") { type = NavType.BoolType },
                    )) { ProfileEditScreen(navController) }
                    dialog("check_photo_dialog") { CheckPhotoDialogScreen(navController) }
                }
            }
        }
        // Waits for home before navigating, since the NavHost has no graph until composition has
        // run.
        val screen = activity.composeScreen!!
        await(screen) { "home" in it }
        navController.navigate(route)
        return screen
    }

    /**
     * Passes a limit of 20_000 and a predicate over the visible texts to awaitShown.
     */
    private fun await(screen: ComposeScreen, shown: (List<String>) -> Boolean) = screen.awaitShown(20_000, shown)

    private fun settle(screen: ComposeScreen, ms: Long) = screen.settleFor(ms)

    private suspend fun subscribe() {
        // Raises the plan to PRO on the server, then suspends until the chat subscription flow
        // reports a paid value, failing after 20 000 ms.
        server.subscribeForTest(SubscriptionPlan.PRO)
        withTimeout(20_000) { KoinPlatform.getKoin().get<ObserveChatSubscriptionUseCase>()(Unit).first { it.valueOrNull()?.isPaid == true } }
        // The view models take the level up on the main thread.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun profileShowsTheCharacterOfTheServerAndLeadsToItsChatAndEditor() {
        // Character 1 comes from the server, and its name with age, bio and interests are checked
        // as text.
        val screen = show("profile/1")
        await(screen) { "Emily, 24" in it }
        screen.writePng(File("target/screens/profile.png"))

        assertTrue(screen.texts().containsAll(listOf("Barista by day, amateur astronomer by night.", "coffee", "stars", "hiking")))
        // Chat opens the created chat's page; back returns to the profile, whose Edit profile
        // button then opens the editor.
        assertTrue(screen.tapText("Chat"))
        await(screen) { "chat $chatId" in it }
        screen.pressBack()
        await(screen) { "Edit profile" in it }
        assertTrue(screen.tapText("Edit profile"))
        // The editor counts as shown once this text appears, and the later tests wait on the same
        // text.
        await(screen) { "Horny" in it }
    }

    @Test
    fun anUnpaidSaveMeetsThePaywallAndAPaidOneReachesTheServerAndShowsInTheProfile() = runBlocking {
        val screen = show("profile_edit/1/false")
        await(screen) { "Horny" in it }
        screen.writePng(File("target/screens/profile-edit.png"))
        // The typed text is appended to the name field, as the expected paywall args below show.
        screen.typeText(" Rose")

        assertTrue(screen.tapText("Save"))
        // An unpaid save goes to the paywall page, whose text carries the uuid the pending edit
        // was stored under.
        await(screen) { texts -> texts.any { it.startsWith("paywall ") } }
        val uuid = screen.texts().single { it.startsWith("paywall ") }.removePrefix("paywall ")
        // The args stored under that uuid must be a CharacterEdit of character 1 with the extended
        // name.
        assertEquals(PaywallArgs.CharacterEdit(1, "Emily Rose"), KoinPlatform.getKoin().get<PaywallArgsRepository>().getById(UUID.fromString(uuid)))

        // Back from the paywall unpaid, nothing is sent; paid, the save reaches the server and the editor closes.
        screen.pressBack()
        await(screen) { "Horny" in it }
        // There is still no override on the server, so the unpaid save sent nothing.
        assertEquals(null, chats.getCharacters().first { it.id == 1L }.override)
        subscribe()
        assertTrue(screen.tapText("Save"))
        // After subscribing, the save closes the editor back to home, and the server then holds
        // the new name.
        await(screen) { "home" in it }
        assertEquals("Emily Rose", chats.getCharacters().first { it.id == 1L }.override?.name)
        // Reopening the profile shows the new name with the age unchanged.
        navController.navigate("profile/1")
        await(screen) { "Emily Rose, 24" in it }
    }

    @Test
    fun aPickedPhotoIsCheckedAndUploadedAndSavedAsTheAvatar() = runBlocking {
        val screen = show("profile_edit/1/false")
        await(screen) { "Horny" in it }
        // The photo is a PNG of the current screen, written to a file so it has a file Uri.
        val photo = File("target/tmp/photo.png").apply { parentFile?.mkdirs(); writeBytes(screen.renderPng()) }
        // As the picker leaves it on the editor's entry.
        navController.saveAttachmentUri(AttachmentChooseResult(Uri.fromFile(photo), AttachmentChooseResult.Source.GALLERY))
        // The editor responds to the result saved on its entry by opening the check-photo dialog.
        await(screen) { "Use this photo as the avatar?" in it }
        screen.writePng(File("target/screens/check-photo.png"))

        assertTrue(screen.tapText("Use photo"))
        // The dialog closing and the editor coming back mark the photo as accepted.
        await(screen) { "Use photo" !in it && "Horny" in it }
        subscribe()
        assertTrue(screen.tapText("Save"))
        await(screen) { "home" in it }
        // The override's pictureUrl must point under the server's upload prefix, not at the local
        // file.
        assertTrue(chats.getCharacters().first { it.id == 1L }.override!!.pictureUrl.startsWith("https://cdn.example/uploads/"))
    }

    @Test
    fun theEditorsRules() = runBlocking {
        // Built from Koin with a SavedStateHandle holding character_id 1, and driven with no UI.
        val viewModel = KoinPlatform.getKoin().get<CharacterEditViewModel> { parametersOf(SavedStateHandle(mapOf("character_id" to 1L))) }
        // Idles the main looper in 20 ms steps until the condition holds, giving up after 20 000
        // ms with the view model's state in the error message.
        fun idleUntil(check: () -> Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (!check()) {
                check(System.currentTimeMillis() < end) { "state ${viewModel.state.value}" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        val actions = mutableListOf<PhotoScreenEvent>()
        // Collects one-off actions so the test can count them, first the Close and then the
        // reset's.
        viewModel.viewModelScope.launch { viewModel.actionFlow.collect { actions += it } }
        // The first load is done when the state holds the server's name.
        idleUntil { viewModel.state.value.name == "Emily" }

        // A name of under two letters cannot be saved; one of over 18 is not taken.
        viewModel.emitEvent(ProfileEvent.NameChanged(""))
        idleUntil { viewModel.state.value.name == "" }
        assertFalse(viewModel.state.value.buttonEnabled)
        viewModel.emitEvent(ProfileEvent.NameChanged("A name far too long for it"))
        // Em has two letters, the shortest length that enables saving.
        viewModel.emitEvent(ProfileEvent.NameChanged("Em"))
        idleUntil { viewModel.state.value.name == "Em" }
        assertTrue(viewModel.state.value.buttonEnabled)

        // Leaving with unsaved edits asks first; confirming leaves without sending them.
        viewModel.emitEvent(ProfileEvent.BackClicked)
        // After back with pending edits, the state's dialog is ProfileDialog.Paywall, and
        // confirming that dialog is what closes the editor.
        idleUntil { viewModel.state.value.dialog == ProfileDialog.Paywall }
        viewModel.emitEvent(ProfileEvent.DialogConfirmed)
        idleUntil { actions == listOf(PhotoScreenEvent.Close) }
        assertEquals(null, chats.getCharacters().first { it.id == 1L }.override)

        // A subscriber's reset, once confirmed, gives the character its defaults back.
        subscribe()
        // Puts an override on the server directly through ChatService, so the reset has something
        // to undo.
        chats.editCharacter(chatId, EditCharacterRaw("Em", null, "bio", 30, emptyList(), null, 1, 2, 3))
        viewModel.emitEvent(ProfileEvent.ResetClicked)
        // ResetClicked sets the dialog to ProfileDialog.Loading, and confirming it runs the reset.
        idleUntil { viewModel.state.value.dialog == ProfileDialog.Loading }
        viewModel.emitEvent(ProfileEvent.DialogConfirmed)
        // A second action after the earlier Close marks the reset as finished.
        idleUntil { actions.size == 2 }
        val reset = chats.getCharacters().first { it.id == 1L }.override!!
        // The reset writes the character's defaults as an override instead of removing it. Name,
        // age, interests and the three meters are compared as text.
        assertEquals(listOf("Emily", "24", "coffee,stars,hiking", "40,80,60"),
            listOf(reset.name, "${reset.age}", reset.interests.joinToString(","), "${reset.sexyMeter},${reset.funMeter},${reset.mysticMeter}"))
    }
}
