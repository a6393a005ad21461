/*
 * Drives a home screen with a chats tab and a discover tab. The init block first obtains a session
 * Random, then launches collectors that merge characters and chats into a dialog list and a
 * discover deck, and that copy subscription, coins, offer timer and fortune-wheel settings into
 * one DialogsViewState. The mutable characters and deck fields keep data between flow emissions,
 * and handleAction reads them later. handleAction turns each UiEvent into analytics, state
 * updates, paywall openings or navigation actions, and it logs any failure instead of throwing it.
 */
package app.home

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsEvent.DialogTap
import analytics.AnalyticsEvent.DialogsListScreenView
import analytics.AnalyticsEvent.DialogsListTap
import analytics.AnalyticsEvent.DiscoverNoProfilesLeft
import analytics.AnalyticsEvent.DiscoverPersonaDislikeTap
import analytics.AnalyticsEvent.DiscoverPersonaLikeTap
import analytics.AnalyticsEvent.DiscoverPersonaTap
import analytics.AnalyticsEvent.DiscoverScreenView
import analytics.AnalyticsEvent.DiscoverTap
import analytics.AnalyticsEvent.SettingsTap
import analytics.AnalyticsEvent.SubscribeFromMainScreenTap
import app.chat.isHumanCharacter
import app.chat.toCharacterItem
import app.chat.toMessageItem
import app.chat.toPresence
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.state.StateViewModel
import app.usecase.GetRandomSeedUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.ObserveUserCoinsUseCase
import app.usecase.ObserveAppSettingsUseCase
import app.usecase2.ObserveChatsUseCase
import androidx.lifecycle.viewModelScope
import auth.usecase.SetOnboardingShownUseCase
import app.paywall3.PaywallArgs
import app.analytics.EventBuilder
import analytics.ext.logEvent
import logging.Logger
import model.valueOrNull as getOrNull
import app.usecase3.AddPaywallArgsUseCase
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.data.model.chats.ChatRaw
import app.characters.CreateChatUseCase
import app.characters.ObserveCharactersUseCase
import app.settings.IsUnblurByCreditsUseCase
import kotlin.random.Random

class HomeViewModel(
    private val observeCharactersUseCase: ObserveCharactersUseCase,
    private val observeChatsUseCase: ObserveChatsUseCase,
    private val setOnboardingShownUseCase: SetOnboardingShownUseCase,
    private val observeUserCoinsUseCase: ObserveUserCoinsUseCase,
    private val observeSubscriptionLevelUseCase: ObserveChatSubscriptionUseCase,
    private val analytics: Analytics,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val observeLimitedOfferTimeLeftUseCase: ObserveOfferCountdownUseCase,
    private val createChatUseCase: CreateChatUseCase,
    private val getAppSettings: GetAppSettingsUseCase,
    private val observeAppSettingsUseCase: ObserveAppSettingsUseCase,
    // use-case wrapper for random-by-session
    private val getRandomBySessionUseCase: GetRandomSeedUseCase,
    // use-case that checks if message unblur is allowed
    private val isUnblurByCreditsUseCase: IsUnblurByCreditsUseCase,
) : StateViewModel<DialogsViewState, UiEvent, NavigationAction>(DialogsViewState()) {

    /**
     * [Random] instance obtained once per session; [Random.Default] if the use-case fails.
     */
    private lateinit var randomBySession: Random

    /**
     * Latest raw character list, replaced on each distinct characters emission. The dislike
     * handler looks up the full CharacterRaw here, because the UI state keeps only the fields that
     * toPersona copies.
     */
    private val characters = mutableListOf<CharacterRaw>()
    /**
     * Discover order that persists across emissions. buildPersonas both reads and rewrites it, so
     * the order and the chosen picture of a persona stay stable while both flows keep emitting.
     */
    private val deck = mutableListOf<DiscoverCharacterUiState>()

    init {
        // Obtain the session Random via use-case, then start observing.
        viewModelScope.launch {
            // The Random is assigned before the collectors are launched, because buildPersonas
            // reads randomBySession on the first combined emission and a lateinit read before
            // assignment would throw.
            randomBySession = getRandomBySessionUseCase(Unit).getOrNull() ?: Random.Default
            observeSettings()
            loadCharactersAndChats()
            observeSubscriptionAndCoins()
        }
    }

    /**
     * Combines the character and chat streams into two lists. The dialogs list holds characters
     * with a chat that has a last message. The persons list holds characters with no chat in the
     * current emission, and it comes from buildPersonas.
     */
    private fun loadCharactersAndChats() {
        viewModelScope.launch {
            // Determine whether message unblurring should be enabled for this user.
            val unblurMessagesAsync = async {
                // Started before collection so the lookup runs alongside the first flow emissions.
                // A failure counts as false, which means messages are not unblurred.
                isUnblurByCreditsUseCase().getOrDefault(false)
            }

            observeCharactersUseCase(Unit)
                .mapNotNull { it.getOrNull() }
                .distinctUntilChanged()
                .onEach {
                    characters.clear()
                    characters.addAll(it)
                }
                .combine(observeChatsUseCase(Unit).mapNotNull { chats -> chats.getOrNull() }.distinctUntilChanged()) { persons, chats ->
                    val dialogs = persons.mapNotNull { person ->
                        val chat = chats.find { person.chatId?.let { chatId -> it.id == chatId } == true }
                        val message = chat?.lastMessage
                        // Characters whose chat exists but has no last message are skipped here.
                        // buildPersonas also excludes them because their chat id is present, so
                        // they appear in neither list.
                        if (chat == null || message == null) return@mapNotNull null
                        // Only the first await can suspend. Later awaits return the same completed
                        // value of the Deferred, so each emission reuses one unblur decision.
                        val unblur = unblurMessagesAsync.await()
                        PersonDialog(
                            character = person.toCharacterItem(),
                            lastMessage = message.toMessageItem(unblur),
                            status = chat.status.toPresence(),
                            unreadCount = chat.unreadCount,
                            isPremium = chat.isPremium
                        )
                    }
                    // This runs on every emission of either flow. The `deck` field is cleared and
                    // refilled from itself, so buildPersonas must not run concurrently with itself
                    // or with the dislike handler's read of state.
                    dialogs to persons.buildPersonas(chats)
                }
                .collectLatest { (dialogs, persons) ->
                    updateState {
                        // Newest dialog first. For example, last messages from 10:05 and 09:30 are
                        // listed in that order.
                        copy(
                            dialogs = dialogs.sortedByDescending { it.lastMessage.dateTime },
                            personsWithoutDialogs = persons
                        )
                    }
                }
        }
    }

    /**
     * Two separate coroutines, so a subscription emission and a coins emission each update only
     * their own field, and neither flow waits on the other.
     */
    private fun observeSubscriptionAndCoins() {
        viewModelScope.launch {
            observeSubscriptionLevelUseCase(Unit).mapNotNull { it.getOrNull() }
                .collectLatest { chatSubscription ->
                    updateState { copy(isSubscribed = chatSubscription.isPaid) }
                }
        }
        viewModelScope.launch {
            observeUserCoinsUseCase(Unit).mapNotNull { it.getOrNull() }.collectLatest { coins ->
                updateState { copy(coins = coins) }
            }
        }
    }

    private fun observeSettings() {
        viewModelScope.launch {
            // Marks onboarding as shown each time this view model starts. It runs in its own
            // coroutine so the observers below do not wait for it.
            setOnboardingShownUseCase(true)
        }

        viewModelScope.launch {
            // Negative countdown values are dropped and never reach the state.
            observeLimitedOfferTimeLeftUseCase(Unit).mapNotNull { it.getOrNull() }
                .filter { it >= 0L }
                .collect { secondsLeft ->
                    updateState {
                        // offerTimerAvailable becomes true on the first positive value and is
                        // never set back to false here. A sequence of 5 and then 0 leaves it true,
                        // with timeOfferLeftSeconds set to 0.
                        copy(
                            timeOfferLeftSeconds = secondsLeft,
                            offerTimerAvailable = if (secondsLeft > 0) true else offerTimerAvailable
                        )
                    }
                }
        }
        viewModelScope.launch {
            observeAppSettingsUseCase(Unit).mapNotNull { it.getOrNull() }.collect { settings ->
                updateState {
                    // The wheel is shown only while the settings report it as not yet claimed.
                    copy(
                        showFortuneWheel = !(settings.isFortuneWheelClaimed)
                    )
                }
            }
        }
    }

    /**
     * Builds or updates the list of discover-style persona UI states.
     */
    private fun List<CharacterRaw>.buildPersonas(currentChat: List<ChatRaw>): List<DiscoverCharacterUiState> {
        // Keeps characters that have no matching chat id in this emission, including those whose
        // chatId is null when no chat has a null id.
        val profilesWithUnknownDialogs = filterNot { person -> currentChat.any { chat -> chat.id == person.chatId } }
        // Both existing and newProfiles are computed from the old deck before the clear below.
        // Reordering these steps would lose the previous order and would treat every persona as
        // new.
        val existing = deck.filter { persona -> profilesWithUnknownDialogs.any { it.id == persona.characterId } }
        // For example, suppose the deck is [A, B], the characters are A, B and C, and a chat for B
        // now exists. Then existing is [A], newProfiles is [C], and the deck becomes [A, C].
        val newProfiles = profilesWithUnknownDialogs.filter { person -> deck.none { persona -> persona.characterId == person.id } }
        val newGenerated = newProfiles.map { person ->
            val allPictures = buildSet {
                add(person.pictureUrl)
                person.publicPicUrls?.let { this.addAll(it) }
            }
            // The picture is chosen only for characters new to the deck. Personas already in the
            // deck keep the picture they were given earlier.
            person.toPersona(
                randomPictureUrl = allPictures.randomOrNull(randomBySession) ?: ""
            )
        }
        // The result is written back into the `deck` field, so the deck survives across
        // emissions. Personas still without a dialog keep their place and picture, and only
        // characters new to the deck are shuffled and appended. A persona gets a chat when its id
        // is in the `chats` argument of the current emission, and then it drops out of the deck.
        return deck.apply {
            clear()
            addAll(existing)
            // Only the new batch is shuffled with the session Random. The relative order of
            // personas that were already in the deck is left unchanged.
            addAll(newGenerated.shuffled(randomBySession))
        }
    }

    /** Converts character DTO to the *discover* UI state. */
    private fun CharacterRaw.toPersona(randomPictureUrl: String): DiscoverCharacterUiState = DiscoverCharacterUiState(
        characterId = id,
        characterName = name,
        age = age,
        photoUrl = randomPictureUrl,
        likesCount = Random(id).nextLong(3000L, 20000L),
        viewsCount = Random(id + 1).nextLong(1000L, 5000L),
        interests = interests,
        isPremium = isPremium
    )

    /**
     * Maps the display type to its screen-view analytics event.
     */
    private fun DisplayType.toAnalyticsEvent(): AnalyticsEvent = when (this) {
        DisplayType.DISCOVER -> DiscoverScreenView
        DisplayType.CHATS -> DialogsListScreenView
    }

    /** Flips the display type and logs the screen-view event of the new tab. */
    private fun toggleTab(state: DialogsViewState): DialogsViewState {
        // Called inside updateState, so it logs the screen view of the tab being opened, while
        // handleAction has already logged the tap.
        val next = when (state.displayType) {
            DisplayType.DISCOVER -> DisplayType.CHATS
            DisplayType.CHATS -> DisplayType.DISCOVER
        }
        analytics.logEvent(next.toAnalyticsEvent())
        return state.copy(displayType = next)
    }

    /** Removes the clicked persona from the discover deck. */
    private fun removePersona(
        action: UiEvent.CharacterClicked,
        state: DialogsViewState
    ): DialogsViewState = state.copy(
        personsWithoutDialogs = state.personsWithoutDialogs.filterNot { it.characterId == action.characterId }
    )

    /** Adds persona parameters to the [EventBuilder]. */
    private fun EventBuilder.putPersona(id: Long, name: String) {
        put("persona_id", id)
        put("persona", name)
    }

    /** Logs a tap on the given discover persona. */
    private fun logPersonaTap(persona: DiscoverCharacterUiState) {
        analytics.logEvent(DiscoverPersonaTap) { putPersona(persona.characterId, persona.characterName) }
    }

    /**
     * Creates a paywall-args DTO and sends navigation to the paywall screen.
     *
     * @param paywallArgs reason for opening the paywall (subscription, coins offer, etc.)
     */
    private suspend fun openPaywall(paywallArgs: PaywallArgs) {
        // The args are stored first and only their returned uuid travels with the navigation. If
        // storing fails, the method returns and no paywall opens.
        val uuid = addPaywallArgsUseCase(paywallArgs).getOrNull() ?: return
        sendAction(NavigationAction.ShowPaywall(uuid = uuid))
    }

    /**
     * Any Throwable from any branch, including the missing-persona exception below, is caught at
     * the end and logged at info level, and the action is dropped.
     */
    override suspend fun handleAction(action: UiEvent) {
        try {
            when (action) {
                // ---------------------------------------------------------------------------Display
                UiEvent.Displayed -> analytics.logEvent(state.value.displayType.toAnalyticsEvent())
                // ---------------------------------------------------------------------------Persona interaction
                is UiEvent.CharacterClicked -> {
                    // The persona must still be in the current state. A stale id throws here and
                    // ends up only in the log.
                    val clickedPersona = state.value.personsWithoutDialogs.find { it.characterId == action.characterId }
                        ?: throw IllegalArgumentException("Failed to find persona with id ${action.characterId}")
                    // A locked persona opens the paywall and stays in the deck, and no tap event
                    // is logged for it.
                    if (clickedPersona.isPremiumLocked(state.value.isSubscribed)) {
                        openPaywall(PaywallArgs.Persona(clickedPersona.characterId, clickedPersona.characterName))
                        return
                    }
                    // The persona leaves the deck before the chat is created, so it is gone from
                    // state even when creation fails and no navigation follows.
                    updateState {
                        removePersona(
                            action,
                            this
                        )
                    }
                    logPersonaTap(clickedPersona)
                    // This reads the state after the removal, so the event goes out once the deck is empty.
                    if (state.value.personsWithoutDialogs.isEmpty()) {
                        analytics.logEvent(DiscoverNoProfilesLeft)
                    }
                    val createChatResult = createChatUseCase(clickedPersona.characterId).getOrNull()
                    if (createChatResult != null) {
                        sendAction(NavigationAction.OpenChat(createChatResult))
                    }
                }

                is UiEvent.DialogClicked -> {
                    val clickedDialog = action.dialog
                    // Locked dialogs go to the same persona paywall as locked discover cards, and
                    // in that case no DialogTap event is logged.
                    if (clickedDialog.isPremiumLocked(state.value.isSubscribed)) {
                        openPaywall(
                            PaywallArgs.Persona(
                                clickedDialog.character.id,
                                clickedDialog.character.name
                            )
                        )
                        return
                    }
                    analytics.logEvent(DialogTap) { putPersona(clickedDialog.character.id, clickedDialog.character.name) }
                    // Navigates to the chat id the dialog already holds, without creating a chat.
                    sendAction(NavigationAction.OpenChat(clickedDialog.character.currentChatId))
                }

                is UiEvent.AvatarClicked -> {
                    val charId = action.id
                    // Searches only the dialogs list. An avatar with no dialog, or one whose role
                    // is not human, does nothing.
                    val characterUi = state.value.dialogs.find { dialog ->
                        dialog.character.id == charId
                    }?.character ?: return

                    if (characterUi.role.isHumanCharacter()) {
                        sendAction(NavigationAction.OpenProfile(charId))
                    }
                }

                // ----------------------------------------------------------------------------Header buttons
                UiEvent.BackClicked -> updateState { copy(isSearching = false, searchTerm = "") }
                UiEvent.SubscribeClicked -> {
                    analytics.logEvent(SubscribeFromMainScreenTap)
                    openPaywall(PaywallArgs.Subscription)
                }

                UiEvent.SettingsClicked -> {
                    analytics.logEvent(SettingsTap)
                    sendAction(NavigationAction.OpenSettings)
                }

                UiEvent.GetMoreCoinsClicked -> {
                    // For example, 120 seconds left and no subscription gives LimitedOffer. A
                    // timer of 0, or any active subscription, gives Coins.
                    val paywallArgs = if (state.value.timeOfferLeftSeconds > 0L && !state.value.isSubscribed)
                        PaywallArgs.LimitedOffer else PaywallArgs.Coins
                    openPaywall(paywallArgs)
                }

                UiEvent.OfferClicked -> openPaywall(PaywallArgs.Offer)
                // ----------------------------------------------------------------------------Tabs
                UiEvent.ToggleDisplayType -> {
                    // The tap event names the tab being switched to. From DISCOVER it logs
                    // DialogsListTap, and toggleTab then logs DialogsListScreenView.
                    analytics.logEvent(
                        when (state.value.displayType) {
                            DisplayType.DISCOVER -> DialogsListTap
                            DisplayType.CHATS -> DiscoverTap
                        }
                    )
                    updateState {
                        toggleTab(this)
                    }
                }
                // ----------------------------------------------------------------------------Discover gestures
                is UiEvent.CharacterLiked -> {
                    // A like always applies to the head of the deck, not to a chosen id.
                    val likedPersona = state.value.personsWithoutDialogs.firstOrNull() ?: return
                    analytics.logEvent(DiscoverPersonaLikeTap) {
                        putPersona(
                            likedPersona.characterId,
                            likedPersona.characterName
                        )
                    }
                    // Reuses the click path, so the premium lock, removal, DiscoverPersonaTap, the
                    // empty-deck event and chat creation all apply after the like event.
                    handleAction(UiEvent.CharacterClicked(likedPersona.characterId))
                }
                // ----------------------------------------------------------------------------Dislike action
                is UiEvent.CharacterDisliked -> {
                    // A dislike moves the head of the deck to its end with a freshly picked
                    // picture. For example, [A, B, C] becomes [B, C, A], and A keeps its seeded
                    // likes and views.
                    val dislikedPersonaUi = state.value.personsWithoutDialogs.firstOrNull() ?: return
                    // The raw character is needed to rebuild the persona. If the id is not in
                    // characters, the dislike is ignored and nothing is logged.
                    val dislikedPerson = characters.find { it.id == dislikedPersonaUi.characterId } ?: return
                    analytics.logEvent(DiscoverPersonaDislikeTap) {
                        putPersona(dislikedPerson.id, dislikedPerson.name)
                    }
                    val allPictures = buildSet {
                        add(dislikedPerson.pictureUrl)
                        dislikedPerson.publicPicUrls?.let { this.addAll(it) }
                    }
                    val persona = dislikedPerson.toPersona(randomPictureUrl = allPictures.randomOrNull(randomBySession) ?: "")
                    val newPersons = state.value.personsWithoutDialogs.toMutableList().apply {
                        removeIf { it.characterId == dislikedPerson.id }
                        add(persona)
                    }
                    updateState {
                        copy(personsWithoutDialogs = newPersons)
                    }
                }
            }
        } catch (e: Throwable) {
            // Failures are logged with the action that caused them, and the state stays as it was
            // at the point of failure.
            Logger.i(e) { "Failure to process action $action" }
        }
    }
}
