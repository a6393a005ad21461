package app.chat

import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import core.FeatureComponent
import logging.log
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import model.valueOrNull
import w9.X_2

// -----------------------------------------------------------------------------
//   ViewModel implementation
// -----------------------------------------------------------------------------

class ChatViewModel(
    private val analytics: AnalyticsTracker,
    private val chatMessages: ChatMessages,
    private val chatSettings: ChatSettings,
    private val chatParams: ChatParams,
    private val chatMerchant: ChatMerchant,
    private val userPurchased: X_2<Boolean>,
    private val noCoinsMessage: MessageItem
) : FeatureComponent<ChatIntent, ChatViewState, ChatAction>(ChatViewState()) {

    init {
        // Each consumer collects separately, so a slow message load never delays status or
        // character updates, and collectLatest drops stale work when a newer list arrives.
        scope.launch {
            chatSettings.characters
                .mapNotNull { it.value }
                .collectLatest { characters ->
                    updateChatStatusFor(characters)
                }
        }

        // The purchase flag is read once per characters emission, so a purchase alone does not
        // reload messages.
        scope.launch {
            chatSettings.characters
                .mapNotNull { it.value }
                .collectLatest { characters ->
                    loadMessagesFor(characters, userPurchased.u0())
                }
        }

        scope.launch {
            chatSettings.characters
                .mapNotNull { it.value }
                .collectLatest { characters ->
                    updateCharactersFor(characters)
                }
        }

        scope.launch {
            // Null or failed results are skipped, so the last known VIP and paid flags stay in
            // state.
            chatMerchant.subscriptionStatus
                .mapNotNull { it.valueOrNull() }
                .collectLatest { status ->
                    setState { copy(vipUser = status.isVip, paidUser = status.isPaid) }
                }
        }

        scope.launch {
            chatMerchant.coins
                .mapNotNull { it.valueOrNull() }
                .collectLatest { coins ->
                    val current = state.value
                    if (coins == 0) current.pendingMessage
                    val noCoins = coins == 0
                    if (noCoins) {
                        // Fires on every zero emission, not only when the balance first drops to
                        // zero.
                        analytics.track(AnalyticsEvent.OutOfCoins)
                    }
                    setState {
                        // Earlier "no coins" notices are dropped; a fresh one is added while the balance is empty
                        val filtered = messages.filter { it.messageType !is MessageType.NoCoins }
                        // Example: messages [A, NoCoins, B] with coins 0 become [A, B,
                        // noCoinsMessage], and with coins 5 become [A, B].
                        val newMessages = if (noCoins) filtered + noCoinsMessage else filtered
                        log { "new coins $coins" }
                        log { "new messages $newMessages" }
                        copy(messages = newMessages, coinsTotal = coins)
                    }
                }
        }

        scope.launch {
            chatSettings.chatTimestamp
                .mapNotNull { it.valueOrNull() }
                .collect { timestamp ->
                    setState { copy(chatTimestamp = timestamp) }
                }
        }
    }

    // MARK: - Business Logic Methods

    /**
     * Загрузить сообщения на основе списка персонажей
     */
    private suspend fun loadMessagesFor(characters: List<Any?>, hasUserPurchased: Boolean) {
        val loadedMessages = chatMessages.loadMessages(characters, hasUserPurchased)
        // Replaces the whole list, so a "no coins" notice added by the coins collector is gone
        // until the next coins emission adds it back.
        setState { copy(messages = loadedMessages) }
    }

    /**
     * Обновить состояние чата для списка персонажей
     */
    private suspend fun updateChatStatusFor(characters: List<Any?>) {
        val newStatus = chatMessages.chatStatusForCharacters(characters)
        setState { copy(chatStatus = newStatus) }
    }

    /**
     * Обновить персонажей
     */
    private suspend fun updateCharactersFor(characters: List<Any?>) {
        val loadedCharacters = chatParams.loadCharacters(characters)
        setState { copy(characters = loadedCharacters) }
    }
}
