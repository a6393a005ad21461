/*
 * Drives the chat screen: the init block starts coroutines that collect characters, messages, chat
 * status, subscription level, coins and offer timers into ChatViewState. handleAction turns each
 * ChatEvent from the screen into state changes, use-case calls, analytics events and one-off
 * ChatActions such as opening a paywall or playing audio. Incoming messages are mapped to items,
 * given a paywall item when coins are zero, interleaved with date separators and then marked as
 * read. The unblur-by-credits flag is fetched once and shared through a deferred, so subscription
 * updates wait for it before writing state. Sending, audio, image, attachment and some paywall
 * paths first check for the Unpaid presence and open a subscription paywall instead.
 */
package app.chat

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.events.AttachmentTapEvent
import analytics.events.MessageFeedbackEvent
import analytics.events.PhotoUploadedEvent
import analytics.ext.trackEvent
import analytics.logEvent
import android.os.Build
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.characters.ObserveCharactersUseCase
import app.chats.ObserveChatsUseCase
import paywall.FeatureGate
import app.dictionary.MessageFeedbackBadReasonsDictionary
import app.dictionary.SuggestionsDictionary
import app.settings.EnabledUploadingPhotoInChatUseCase
import app.settings.IsUnblurByCreditsUseCase
import logging.logDebug
import logging.logError
import app.messages.FetchNextPageMessagesUseCase
import app.messages.GetMessagesUseCase
import app.messages.MarkAsReadUseCase
import app.messages.SendFeedbackForMessageUseCase
import app.messages.SendMessagesUseCase
import app.messages.SendRandomMessageUseCase
import app.messages.SetMessageReactionsUseCase
import app.messages.SetMessageUnblurredUseCase
import app.messages.UnblurMessageUseCase
import app.messages.UploadImageUseCase
import app.onboarding.SetOnboardingShownUseCase
import app.state.StateViewModel
import app.subscription.GetPaywallAndProductsUseCase
import app.subscription.ObserveLimitedOfferTimeLeftUseCase
import app.subscription.ObserveSubscriptionLevelUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.GetChatOfferShownUseCase
import app.usecase.GetChatProPlusOfferShownUseCase
import app.usecase.ObserveChatCoinsOfferTimeLeftUseCase
import app.usecase.ObserveUserCoinsUseCase
import app.usecase.SetChatOfferShownUseCase
import app.usecase.SetChatProPlusOfferShownUseCase
import app.usecase3.AddPaywallArgsUseCase
import model.Result as Resource
import model.valueOrNull as dataOrNull
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import app.paywall3.PaywallArgs
import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.data.model.chats.ChatRaw
import pear.artificialintelligence.data.model.chats.MessageRaw
import java.time.LocalDateTime
import kotlin.random.Random

/**
 * Gets every collaborator through its constructor and starts with the dictionary's default dislike
 * reasons. All later changes are copies of ChatViewState made through setState or updateState.
 */
class ChatViewModel(
    savedStateHandle: SavedStateHandle,
    private val getMessagesUseCase: GetMessagesUseCase,
    private val sendMessagesUseCase: SendMessagesUseCase,
    private val observeChatsUseCase: ObserveChatsUseCase,
    private val observeCharactersUseCase: ObserveCharactersUseCase,
    private val observeSubscriptionLevelUseCase: ObserveSubscriptionLevelUseCase,
    private val fetchNextPageMessagesUseCase: FetchNextPageMessagesUseCase,
    private val observeUserCoinsUseCase: ObserveUserCoinsUseCase,
    private val analytics: Analytics,
    private val setMessageReactionsUseCase: SetMessageReactionsUseCase,
    private val markAsReadUseCase: MarkAsReadUseCase,
    private val setOnboardingShownUseCase: SetOnboardingShownUseCase,
    private val getAppSettingsUseCase: GetAppSettingsUseCase,
    private val setNotificationEnabledUseCase: FlagUpdateUseCase,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val observeLimitedOfferTimeLeftUseCase: ObserveLimitedOfferTimeLeftUseCase,
    private val uploadImageUseCase: UploadImageUseCase,
    private val getPaywallAndProductsUseCase: GetPaywallAndProductsUseCase,
    private val observeChatCoinsOfferTimeLeftUseCase: ObserveChatCoinsOfferTimeLeftUseCase,
    private val getBooleanConfigUseCase: FeatureGate,
    private val setChatOfferShownUseCase: SetChatOfferShownUseCase,
    private val getChatOfferShownUseCase: GetChatOfferShownUseCase,
    private val setMessageUnblurredUseCase: SetMessageUnblurredUseCase,
    private val getChatProPlusOfferShownUseCase: GetChatProPlusOfferShownUseCase,
    private val setChatProPlusOfferShownUseCase: SetChatProPlusOfferShownUseCase,
    private val sendRandomMessageUseCase: SendRandomMessageUseCase,
    private val sendFeedbackForMessageUseCase: SendFeedbackForMessageUseCase,
    private val isUnblurByCreditsUseCase: IsUnblurByCreditsUseCase,
    private val unblurMessageUseCase: UnblurMessageUseCase,
    private val suggestionsDictionary: SuggestionsDictionary,
    private val messageFeedbackBadReasonsDictionary: MessageFeedbackBadReasonsDictionary,
    private val enabledUploadingPhotoInChatUseCase: EnabledUploadingPhotoInChatUseCase,
) : StateViewModel<ChatViewState, ChatEvent, ChatAction>(
    initialState = ChatViewState(dislikeTextReasons = messageFeedbackBadReasonsDictionary.defaultReasons()),
) {
    // Read from the saved navigation arguments. When the key is absent the id falls back to -1,
    // and every use case call and chat or character filter below then uses that value.
    private val chatId: Long = savedStateHandle["chat_id"] ?: -1
    private var inputText: String = ""

    // Completed once the unblur-by-credits feature flag has been fetched
    private val isUnblurByCreditsDeferred = CompletableDeferred<Boolean>()

    // These calls only fix the launch order. Each one starts independent coroutines in
    // viewModelScope, so all of them stop together when the scope is cancelled.
    init {
        updateStateFlows()
        observeConfigs()
        observeAppState()
    }

    // Starts three long-lived collectors, one per source. Each drops emissions without data and
    // repeated equal values, and collectLatest cancels an unfinished handler when a newer value
    // arrives, so only the freshest list is applied.
    private fun updateStateFlows() {
        viewModelScope.launch {
            observeCharactersUseCase(Unit)
                .mapNotNull { it.dataOrNull() }
                .distinctUntilChanged()
                .collectLatest { characters ->
                    updateCharacters(characters)
                }
        }

        // The messages and the free-messages flag arrive together and are passed on together, so
        // items are always mapped with the flag from the same emission.
        viewModelScope.launch {
            getMessagesUseCase(chatId)
                .mapNotNull { it.dataOrNull() }
                .distinctUntilChanged()
                .collectLatest { result ->
                    loadMessages(result.messages, result.isFreeMessages)
                }
        }

        viewModelScope.launch {
            observeChatsUseCase(Unit)
                .mapNotNull { it.dataOrNull() }
                .distinctUntilChanged()
                .collectLatest { chats ->
                    updateChatStatus(chats)
                }
        }
    }

    private fun observeConfigs() {
        viewModelScope.launch {
            // Runs once. The deferred is completed whatever the outcome, with false on failure, so
            // the subscription collector below is not left waiting because of an error.
            val result = isUnblurByCreditsUseCase()
            result.onFailure { logError(it) { "Failure to get monetization feature" } }
            result.onSuccess { isUnblurByCredits -> logDebug { "fetch is unblur by credits $isUnblurByCredits" } }
            isUnblurByCreditsDeferred.complete(result.getOrDefault(false))
        }

        // Each level waits for the flag before writing, so hasProPlus and isUnblurByCredits are
        // set in the same state copy. unblurMessage reads both of them.
        viewModelScope.launch {
            observeSubscriptionLevelUseCase(Unit)
                .mapNotNull { it.dataOrNull() }
                .collectLatest { level ->
                    val unblurByCredits = isUnblurByCreditsDeferred.await()
                    setState { copy(hasProPlus = level.hasProPlus, isUnblurByCredits = unblurByCredits) }
                }
        }

        // A one-shot check. On failure the error is only logged and isUploadPhotoAvailable keeps
        // its initial value.
        viewModelScope.launch {
            enabledUploadingPhotoInChatUseCase()
                .onSuccess { isEnabled -> updateState { copy(isUploadPhotoAvailable = isEnabled) } }
                .onFailure { logError(it) { "Failure to get enabled upload photo" } }
        }

        // The coin balance stored here decides whether loadMessages appends a paywall item and
        // which event CoinsTap tracks.
        viewModelScope.launch {
            observeUserCoinsUseCase(Unit)
                .mapNotNull { it.dataOrNull() }
                .collectLatest { userCoins ->
                    setState { copy(coins = userCoins) }
                }
        }
    }

    private fun observeAppState() {
        // Opening a chat marks onboarding as shown.
        viewModelScope.launch {
            setOnboardingShownUseCase(true)
        }

        // Uses collect rather than collectLatest. Each tick only stores the remaining seconds, so
        // there is no work to cancel.
        viewModelScope.launch {
            observeLimitedOfferTimeLeftUseCase(Unit)
                .mapNotNull { it.dataOrNull() }
                .collect { timeLeft ->
                    setState { copy(timeOfferLeftSeconds = timeLeft) }
                }
        }
    }

    // Only the character whose chatId matches this chat is applied, and if none matches state is
    // left as it was. Suggestions are resolved against the messages already in state, and
    // resolveSuggestions returns existing suggestions unchanged.
    private suspend fun updateCharacters(characters: List<CharacterRaw>) {
        val raw = characters.firstOrNull { it.chatId == chatId }
        if (raw != null) {
            setState {
                copy(
                    character = raw.toCharacterItem(),
                    suggestions = resolveSuggestions(raw.toCharacterItem(), messages),
                )
            }
        }
    }

    // Each guard returns without a state change. An empty list, no chat with this id, a null
    // status or a status that toPresence maps to null all leave the previous presence in place.
    private suspend fun updateChatStatus(chats: List<ChatRaw>) {
        if (chats.isEmpty()) return
        val chat = chats.firstOrNull { it.id == chatId } ?: return
        val chatStatus = chat.status ?: return
        val presence = chatStatus.toPresence() ?: return

        // A pending status change flag is cleared before the new presence is written, so both
        // changes apply in that order.
        resetStatusChangeIfNeeded()
        setState { copy(status = presence) }
    }

    private suspend fun resetStatusChangeIfNeeded() {
        if (state.value.isStatusChangePending) {
            resetStatusChange()
        }
    }

    private suspend fun resetStatusChange() {
        setState { copy(isStatusChangePending = false) }
    }

    private fun trackNotificationPermission(isEnabled: Boolean) {
        when (isEnabled) {
            true -> analytics.track(AnalyticsEvent.NotificationsEnabled)
            false -> analytics.track(AnalyticsEvent.NotificationsDisabled)
        }
    }

    // Maps the raw messages with the free flag and builds the displayed list inside one state
    // update. It updates the typing timestamp and suggestions, then sends the unread raw ids to be
    // marked as read.
    private suspend fun loadMessages(messages: List<MessageRaw>, isFree: Boolean) {
        logDebug { "isFreeMessages: $isFree" }

        val items = messages.map { it.toMessageItem(isFree) }
        setState {
            logDebug { "coins $coins" }
            // The check is for exactly zero coins. In that case a paywall item is appended after
            // the real messages, and its display is tracked on every load that appends it.
            val hasNoCoins = coins == 0
            if (hasNoCoins) {
                analytics.track(AnalyticsEvent.NoCoinsMessageShown)
            }
            val allItems = if (hasNoCoins) items + createPaywallMessage() else items
            val messagesWithDates = addDateSeparators(allItems)

            // A typing placeholder anywhere in the list stamps typingStartedAt with the current
            // time. When no placeholder remains, an earlier stamp is cleared. Both updates run as
            // separate coroutines.
            if (messagesWithDates.any { it.messageType is MessageType.Typing }) {
                setTypingState()
            } else if (state.value.typingStartedAt != null) {
                clearTypingState()
            }

            // Suggestions are resolved against the items before separators are added, so separator
            // items never count as the user's or the character's messages.
            copy(
                messages = messagesWithDates,
                suggestions = resolveSuggestions(character, allItems),
                isFreeMessages = isFree,
            )
        }

        // Uses the raw list rather than the mapped items, so the synthetic paywall item is never
        // sent. Only messages with isRead false are included.
        markAsRead(messages.filterNot { it.isRead })
    }

    // Strips any old separators, then puts a separator before the first message of each day label.
    // For example, messages from yesterday at 10:00 and 11:00 and today at 09:00 give Yesterday,
    // m1, m2, Today, m3. A message with no dateTime gets no label and is appended as is.
    private fun addDateSeparators(messages: List<MessageItem>): List<MessageItem> {
        val result = mutableListOf<MessageItem>()

        for (message in messages.filter { it.messageType != MessageType.Separator }) {
            val date = message.dateTime

            val dateLabel = when {
                date == null -> null
                date.isToday -> "Today"
                date.isYesterday -> "Yesterday"
                else -> date.formatDateWithWeekday()
            }

            if (dateLabel != null) {
                val lastSeparator = MessageItem(
                    text = dateLabel,
                    dateTime = null,
                    messageType = MessageType.Separator,
                )
                // The check scans the whole result and not just the previous item. A label is
                // added only if no equal item is already present, so a later message with an
                // earlier day does not get a second separator.
                if (result.none { it == lastSeparator }) {
                    result.add(lastSeparator)
                }
            }

            result.add(message)
        }

        return result
    }

    // Sends a dislike with the chosen reason text. Analytics go first, then the request with the
    // like flag set to false. The processing flag is cleared and the reason step is closed by
    // clearing dislikedMessageId whether or not the request failed; a failure is only logged.
    private fun sendFeedback(messageId: Long, feedback: String) {
        trackFeedback(messageId, feedback)

        viewModelScope.launch {
            updateState { copy(isProcessingFeedback = true) }
            sendFeedbackForMessageUseCase(chatId, messageId, false, feedback)
                .onFailure {
                    logError(it) { "Failure to send feedback" }
                }
            updateState {
                copy(
                    isProcessingFeedback = false,
                    dislikedMessageId = null,
                )
            }
        }
    }

    // Looks up the item by id in the current state. A missing item, or one that is not voice,
    // picture or text, is not tracked. A null text stands for a like and any other text for a
    // dislike with a reason.
    private fun trackFeedback(messageId: Long, text: String?) {
        val character = state.value.character
        val item = state.value.messages.firstOrNull { it.messageId == messageId } ?: return

        val type = when (item.messageType) {
            is MessageType.Voice -> MessageFeedbackEvent.ContentType.VOICE
            is MessageType.Picture -> MessageFeedbackEvent.ContentType.PHOTO
            is MessageType.Text -> MessageFeedbackEvent.ContentType.TEXT
            else -> return
        }

        val feedback = if (text != null) {
            // Only the part from the first space on is reported
            val reason = text.dropWhile { it != ' ' }.trim().lowercase()
            MessageFeedbackEvent.Feedback.Dislike(MessageFeedbackEvent.Feedback.Dislike.Reason.Text(reason))
        } else {
            MessageFeedbackEvent.Feedback.Like
        }

        analytics.logEvent(
            MessageFeedbackEvent(
                character.id,
                character.name,
                type,
                feedback,
            )
        )
    }

    // Fire-and-forget. The ids keep the order of the raw message list.
    private fun markAsRead(messages: List<MessageRaw>) {
        viewModelScope.launch {
            markAsReadUseCase(MarkAsReadUseCase.Params(chatId, messages.map { it.id }))
        }
    }

    // Runs as its own coroutine and returns the Job. loadMessages calls it from inside its state
    // update and does not wait for it.
    private fun clearTypingState(): Job {
        return viewModelScope.launch {
            setState { copy(typingStartedAt = null) }
        }
    }

    private fun setTypingState(): Job {
        return viewModelScope.launch {
            setState { copy(typingStartedAt = LocalDateTime.now()) }
        }
    }

    // Does nothing while the chat is in free-messages mode. If the message has no feedback yet,
    // setting dislikedMessageId opens the reason step. If it already has feedback, the request is
    // sent with a null flag and a null reason instead.
    private suspend fun dislikeMessage(messageId: Long) {
        if (state.value.isFreeMessages) return

        runCatching {
            updateState { copy(isProcessingFeedback = true) }

            // A missing id throws inside runCatching, so the error is logged and is not passed on.
            val message = state.value.messages
                .firstOrNull { it.messageId == messageId }
                ?: throw IllegalArgumentException("Not found message with id $messageId")

            if (message.feedback == null) {
                // The photo reasons are offered when the disliked message is the character's photo.
                val isPhoto = message.messageType is MessageType.Picture && !message.isMine
                updateState {
                    copy(
                        dislikedMessageId = messageId,
                        dislikeReasons = if (isPhoto) {
                            messageFeedbackBadReasonsDictionary.photoReasons()
                        } else {
                            emptyList()
                        }
                    )
                }
                // Gives this branch a Unit value so the if expression inside runCatching has a
                // value on both branches.
                Unit
            } else {
                sendFeedbackForMessageUseCase(chatId, messageId, null, null)
            }
        }.onFailure { th ->
            logError(th) { "Failure to dislike message with id '$messageId'" }
        }

        // Runs after runCatching, so the processing flag is reset after success and after failure.
        updateState { copy(isProcessingFeedback = false) }
    }

    // Mirrors dislikeMessage without a reason step. With no feedback yet, the like is tracked and
    // sent with true. With existing feedback, it is sent with a null flag and a null reason and is
    // not tracked.
    private suspend fun likeMessage(messageId: Long) {
        if (state.value.isFreeMessages) return

        runCatching {
            updateState { copy(isProcessingFeedback = true) }

            val message = state.value.messages
                .firstOrNull { it.messageId == messageId }
                ?: throw IllegalArgumentException("Not found message with id $messageId")

            if (message.feedback == null) {
                trackFeedback(messageId, null)
                sendFeedbackForMessageUseCase(chatId, messageId, true, null)
            } else {
                sendFeedbackForMessageUseCase(chatId, messageId, null, null)
            }
        }.onFailure { th ->
            logError(th) { "Failure to dislike message with id '$messageId'" }
        }

        updateState { copy(isProcessingFeedback = false) }
    }

    // Spends credits only when that path is enabled. Otherwise it sends the user to an unblur
    // paywall that names the character.
    private suspend fun unblurMessage(message: MessageItem) {
        val value = state.value
        // Both conditions must hold. For example, the flag on but no Pro Plus still leads to the
        // paywall.
        val isUnblurByHearts = value.isUnblurByCredits && value.hasProPlus
        logDebug { "is unblur by hearts: $isUnblurByHearts" }

        if (!isUnblurByHearts) {
            val messageType = message.messageType
            // Only an NSFW picture passes its blur and photo URLs to the paywall and counts as an
            // unblur tap. Any other message passes empty strings.
            val (blurUrl, photoUrl) = if (messageType is MessageType.Picture && messageType.isNsfw) {
                analytics.track(AnalyticsEvent.UnblurPhotoTap)
                messageType.blurUrl to messageType.photoUrl
            } else {
                "" to ""
            }
            openPaywall(
                PaywallArgs.UnblurPhoto(
                    state.value.character.id,
                    state.value.character.name,
                    blurUrl,
                    photoUrl,
                )
            )
            return
        }

        // The result is not written to state here. Success and failure are only logged.
        unblurMessageUseCase(chatId, message.messageId)
            .onSuccess { logDebug { "unblured success" } }
            .onFailure { logError(it) { "Failure to unblur message by hearts. $message" } }
    }

    // Picks the initial or follow-up set from the dictionary, shuffles it and takes a
    // random-length slice.
    private fun suggestionsFor(isInitial: Boolean): List<String> {
        logDebug { "initial $isInitial" }

        // The upper bound of Random.nextInt is exclusive, so with 5 and 6 the size is always 5. A
        // shorter dictionary list is returned whole, in shuffled order.
        val size = Random.nextInt(5, 6)
        val suggestions = when (isInitial) {
            false -> suggestionsDictionary.followUpSuggestions()
            true -> suggestionsDictionary.initialSuggestions()
        }

        return suggestions
            .shuffled()
            .take(size)
    }

    // Builds a synthetic item from the character's avatar and name, not from the server. It is
    // dated now, so addDateSeparators files it under Today.
    private fun createPaywallMessage(): MessageItem {
        val character = state.value.character
        return MessageItem(
            isMine = false,
            dateTime = LocalDateTime.now(),
            messageType = MessageType.Paywall(character.avatarUrl, character.name),
        )
    }

    // Returns no suggestions for an empty chat. Suggestions already in state are kept as they are.
    // Otherwise it draws a fresh set whose kind depends on whether the user has sent anything.
    private fun resolveSuggestions(
        character: ChatCharacterItem,
        messages: List<MessageItem>,
    ): List<String> {
        if (messages.isEmpty()) return emptyList()
        // Once suggestions exist, message and character updates keep them. In this class only
        // SuggestionTap replaces them.
        if (state.value.suggestions.isNotEmpty()) return state.value.suggestions

        val hasMine = messages.any { it.isMine }
        // Initial suggestions are used while the user has sent nothing. Follow-up suggestions are
        // used once any own message exists.
        return suggestionsFor(!hasMine)
    }

    // The args are stored first, and the screen receives only the returned id. If storing yields
    // no data, no paywall opens.
    private suspend fun openPaywall(args: PaywallArgs) {
        val paywallId = addPaywallArgsUseCase(args).dataOrNull() ?: return
        sendAction(ChatAction.OpenPaywall(paywallId))
    }

    // Pro Plus users get the Pro Plus paywall and everyone else the chat paywall. Both carry the
    // current character's id and name.
    private suspend fun openSubscriptionPaywall() {
        val character = state.value.character
        openPaywall(
            if (state.value.hasProPlus) {
                PaywallArgs.ProPlus(character.id, character.name)
            } else {
                PaywallArgs.Chat(character.id, character.name)
            }
        )
    }

    // Casts to Picture without a check; ShareTap calls it only from its Picture branch. A blurred
    // NSFW picture gives its blur URL, and any other picture its full photo URL.
    private fun getPictureDescription(message: MessageItem): String {
        val pictureMessage = message.messageType as MessageType.Picture
        return if (message.isNsfwBlurred(state.value.hasProPlus)) {
            pictureMessage.blurUrl
        } else {
            pictureMessage.photoUrl
        }
    }

    // Handles one screen event at a time. Some branches suspend inline, such as upload, paywall
    // and feedback, while sends, reactions and random messages run in their own coroutines and are
    // not awaited.
    override suspend fun handleAction(action: ChatEvent) {
        logDebug { action.toString() }

        when (action) {
            is ChatEvent.ChangeInput -> setState { copy(userInput = action.value) }
            is ChatEvent.SendButtonTap -> {
                // An unpaid chat cannot send a message; the subscription paywall opens instead.
                if (state.value.status == PresenceState.Unpaid) {
                    openSubscriptionPaywall()
                    return
                }
                if (!state.value.userInput.isBlank()) {
                    val lastMessage = state.value.messages.lastOrNull()
                    // A message is sent only when the chat is empty or the last item is not the
                    // user's, so the user cannot send twice in a row. A trailing paywall item has
                    // isMine false and does not block sending.
                    if (lastMessage == null || !lastMessage.isMine) {
                        viewModelScope.launch {
                            // The input is read again inside the coroutine. It is cleared only
                            // after the send call returns, whatever the result.
                            sendMessagesUseCase(SendMessagesUseCase.Params(chatId, state.value.userInput.trim()))
                            setState { copy(userInput = "") }
                            val character = state.value.character
                            analytics.trackEvent(AnalyticsEvent.MessageSent) { params ->
                                params.put("persona_id", character.id)
                                params.put("persona", character.name)
                            }
                        }
                    }
                }
            }
            is ChatEvent.SuggestionTap -> {
                if (state.value.status == PresenceState.Unpaid) {
                    openSubscriptionPaywall()
                    return
                }
                if (!action.text.isBlank()) {
                    val lastMessage = state.value.messages.lastOrNull()
                    logDebug { "last message $lastMessage" }
                    val isLastMine = lastMessage != null && lastMessage.isMine
                    logDebug { "last message is mine $isLastMine" }
                    // Same one-message-at-a-time rule as the send button, applied to the tapped
                    // suggestion text.
                    if (!isLastMine) {
                        viewModelScope.launch {
                            sendMessagesUseCase(SendMessagesUseCase.Params(chatId, action.text.trim()))
                            // After a suggestion is sent, the input is cleared and a fresh set is
                            // drawn from the follow-up suggestions.
                            setState { copy(userInput = "", suggestions = suggestionsFor(false)) }
                        }
                    }
                }
            }
            is ChatEvent.SendRandomButtonTap -> {
                analytics.track(AnalyticsEvent.RandomMessageTap)
                viewModelScope.launch {
                    sendRandomMessageUseCase(chatId)
                }
            }
            is ChatEvent.PlayAudioTap -> {
                if (state.value.status == PresenceState.Unpaid) {
                    openSubscriptionPaywall()
                    return
                }
                val currentMedia = state.value.currentMedia
                // -1 stands for nothing loaded, so the toggle branch below needs a current media
                // item as well as a matching id.
                val currentId = currentMedia?.messageId ?: -1L
                val message = state.value.messages.firstOrNull { it.messageId == action.messageId } ?: return

                // Tapping the message that is already loaded toggles between pause and resume and
                // flips isPlaying. Any other message starts new playback with its text as the
                // audio source and replaces currentMedia.
                if (message.messageId == currentId && currentMedia != null) {
                    if (currentMedia.isPlaying) {
                        sendAction(ChatAction.PauseAudio())
                    } else {
                        sendAction(ChatAction.ResumeAudio)
                    }
                    setState { copy(currentMedia = currentMedia.copy(isPlaying = !currentMedia.isPlaying)) }
                    return
                }

                sendAction(ChatAction.PlayAudio(message.text))
                setState { copy(currentMedia = CurrentMediaItem(message.messageId, message.text)) }
            }
            is ChatEvent.ProgressChanged -> {
                logDebug { "progress changed ${action.position}, / , ${action.duration}" }
                // Progress for a missing current media is dropped, because the safe call leaves
                // currentMedia null.
                setState {
                    copy(
                        currentMedia = state.value.currentMedia?.copy(
                            position = action.position,
                            duration = action.duration,
                        )
                    )
                }
            }
            is ChatEvent.PlayEnded -> {
                logDebug { "PlayEnded" }
                sendAction(ChatAction.StopAudio)
                setState { copy(currentMedia = null) }
            }
            is ChatEvent.UnblurButtonTap -> unblurMessage(action.message)
            is ChatEvent.CoinsTap -> {
                // Tracks a separate event when the balance is exactly zero, then opens the coins
                // paywall either way.
                analytics.track(
                    if (state.value.coins == 0) AnalyticsEvent.CoinsTapEmpty else AnalyticsEvent.CoinsTap
                )
                val character = state.value.character
                openPaywall(PaywallArgs.Coins(character.id, character.name))
            }
            is ChatEvent.LimitedOfferTap -> {
                val character = state.value.character
                openPaywall(PaywallArgs.LimitedOffer(character.id, character.name))
            }
            is ChatEvent.LoadNextPage -> fetchNextPageMessagesUseCase(chatId)
            is ChatEvent.ScreenShown -> analytics.track(AnalyticsEvent.ChatScreenShown)
            is ChatEvent.OpenImageFullscreen -> {
                // A blurred NSFW picture goes through the unblur flow before the unpaid check.
                // Only an unblurred image in a chat that is not Unpaid opens full screen.
                if (action.message.isNsfwBlurred(state.value.hasProPlus)) {
                    unblurMessage(action.message)
                    return
                }
                if (state.value.status == PresenceState.Unpaid) {
                    openSubscriptionPaywall()
                    return
                }
                sendAction(ChatAction.OpenImage(action.message.text))
            }
            is ChatEvent.HideMessageActions -> setState { copy(selectedMessage = null) }
            is ChatEvent.ClearSelection -> setState { copy(selectedMessage = null) }
            is ChatEvent.ReactionTap -> {
                // The reaction request runs in its own coroutine, so the analytics below are sent
                // without waiting for it.
                viewModelScope.launch {
                    setMessageReactionsUseCase(
                        SetMessageReactionsUseCase.Params(chatId, action.message.messageId, action.emoji)
                    )
                }
                // Video counts here, unlike in ShareTap; any other type is reported with an empty
                // content type.
                val contentType = when (action.message.messageType) {
                    is MessageType.Text -> "TEXT"
                    is MessageType.Picture -> "IMAGE"
                    is MessageType.Voice -> "VOICE"
                    is MessageType.Video -> "VIDEO"
                    else -> ""
                }
                analytics.trackWithParams(
                    AnalyticsEvent.ReactionTap,
                    mapOf(
                        "emoji" to action.emoji,
                        "contentType" to contentType,
                        "text" to action.message.text,
                    )
                )
            }
            is ChatEvent.ShareTap -> {
                // Only voice messages share as audio; text, pictures and every other type share as
                // an image.
                val mediaType = if (action.message.messageType is MessageType.Voice) {
                    ShareMediaType.AUDIO
                } else {
                    ShareMediaType.IMAGE
                }
                // A text message shares the character's avatar, a voice message shares its text as
                // the audio source, and a picture shares the URL chosen by getPictureDescription.
                val url = when (action.message.messageType) {
                    is MessageType.Text -> state.value.character.avatarUrl
                    is MessageType.Voice -> action.message.text
                    is MessageType.Picture -> getPictureDescription(action.message)
                    else -> ""
                }
                val shareText = if (action.message.messageType is MessageType.Text) {
                    "${action.message.text} \n${shareTextSuffix()}"
                } else {
                    defaultShareText()
                }
                // A null url is passed as an empty string. The selection is cleared after the
                // share is sent.
                sendAction(ChatAction.Share(mediaType, url ?: "", shareText))
                setState { copy(selectedMessage = null) }

                val type = when (action.message.messageType) {
                    is MessageType.Text -> "text"
                    is MessageType.Picture -> "image"
                    is MessageType.Voice -> "voice"
                    else -> ""
                }
                analytics.trackWithParams(AnalyticsEvent.ShareTap, mapOf("type" to type))
            }
            is ChatEvent.NotificationPermissionResult -> {
                // A stored preference is updated and tracked only when the result differs from it.
                // For example, stored false and granted true saves true and tracks
                // NotificationsEnabled, while stored true and granted true does nothing. With no
                // stored value, the result is always saved.
                val notificationsEnabled = getAppSettingsUseCase(Unit).dataOrNull()?.notificationsEnabled
                val isSame = action.isGranted == notificationsEnabled
                if (notificationsEnabled != null) {
                    if (!isSame) {
                        setNotificationEnabledUseCase(action.isGranted)
                        trackNotificationPermission(action.isGranted)
                    }
                } else {
                    setNotificationEnabledUseCase(action.isGranted)
                    // From Android 13 on the permission result is tracked elsewhere
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        trackNotificationPermission(action.isGranted)
                    }
                }
            }
            is ChatEvent.UploadPhoto -> {
                // The uploading flag is cleared before the null check, so a failed upload also
                // ends the uploading state.
                setState { copy(isUploadingPhoto = true) }
                val imageId = uploadImageUseCase(action.uri).dataOrNull()
                setState { copy(isUploadingPhoto = false) }
                if (imageId == null) return

                val result = sendMessagesUseCase(SendMessagesUseCase.Params(chatId, imageId = imageId))
                // The photo event is logged only when the send succeeds. The when covers both
                // upload sources, so it needs no else branch.
                if (result is Resource.Succeeded) {
                    val character = state.value.character
                    val source = when (action) {
                        is ChatEvent.UploadPhoto.Camera -> PhotoUploadedEvent.Source.CAMERA
                        is ChatEvent.UploadPhoto.Gallery -> PhotoUploadedEvent.Source.GALLERY
                    }
                    analytics.logEvent(PhotoUploadedEvent(character.id, character.name, source))
                }
            }
            is ChatEvent.CarouselItemTap -> {
                val messageType = action.message.messageType
                if (messageType is MessageType.Carousel) {
                    // Each carousel button is a pair of label and link, and the tapped index
                    // selects both of them.
                    val url = messageType.buttons[action.index].second
                    val messageText = action.message.text
                    val buttonText = messageType.buttons[action.index].first
                    analytics.trackWithParams(
                        AnalyticsEvent.CarouselButtonTap,
                        mapOf(
                            "btn_text" to buttonText,
                            "msg_text" to messageText,
                            "btn_index" to action.index,
                        )
                    )
                    sendAction(ChatAction.OpenLink(url))
                }
            }
            // The attachment tap is logged whether the paywall or the picker opened.
            ChatEvent.ChooseAttachment -> {
                if (state.value.status == PresenceState.Unpaid) {
                    openSubscriptionPaywall()
                } else {
                    sendAction(ChatAction.OpenAttachmentPicker())
                }
                val character = state.value.character
                analytics.logEvent(AttachmentTapEvent(character.id, character.name))
            }
            is ChatEvent.CardShown -> Unit
            is ChatEvent.PaywallClosed -> Unit
            is ChatEvent.AvatarTap -> {
                // Whether the avatar opens depends on the character's kind, as decided by
                // hasProfile.
                if (hasProfile(state.value.character.kind)) {
                    sendAction(ChatAction.OpenAvatar(action.id))
                }
            }
            is ChatEvent.ShowPaywall -> openPaywall(action.args)
            is ChatEvent.OfferDismissed -> Unit
            is ChatEvent.CharacterInfoTap -> sendAction(ChatAction.OpenCharacterProfile(state.value.character.id))
            is ChatEvent.LikeButtonTap -> likeMessage(action.messageId)
            is ChatEvent.DislikeButtonTap -> dislikeMessage(action.messageId)
            is ChatEvent.SendFeedBackWithReason -> {
                // The reason text is sent as is; trackFeedback reports only its part after the
                // first space.
                logDebug { "dislike with '${action.reason}'" }
                sendFeedback(action.messageId, action.reason)
            }
            is ChatEvent.ClearModalDislike -> updateState { copy(dislikedMessageId = null) }
        }
    }
}
