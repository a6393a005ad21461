package app.subscription

import app.paywall3.EventParams
import logging.Logger
import app.paywall2.ChatsRepository
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import pear.artificialintelligence.data.model.chats.ChatRaw
import pear.artificialintelligence.data.model.chats.SubscriptionPlan

class ObserveChatSubscriptionUseCase(
    private val chatsRepository: ChatsRepository,
    dispatcher: CoroutineDispatcher,
) : BaseFlowUseCase<Unit, EventParams>(dispatcher) {
    override fun execute(params: Unit): Flow<EventParams> =
        chatsRepository
            .observeChats()
            .mapNotNull { it.dataOrNull() }
            .withSubscriptionPlan()
            .onEach {
                Logger.log(
                    "isSubscribed? $it",
                )
            }
            .conflate()

    // The plan of the first chat decides the subscription state
    private fun Flow<List<ChatRaw>>.withSubscriptionPlan(): Flow<EventParams> = map {
        // An empty chat list or an unmatched plan both map to EventParams.Empty.
        it.firstOrNull()?.mapPlanToState() ?: EventParams.Empty
    }

    /**
     * PRO, BAD_GIRL and SPICY map to Basic; PRO_PLUS and HOT map to Plus; every other plan maps to
     * Empty.
     */
    private fun ChatRaw.mapPlanToState() = when (subscriptionPlan) {
        SubscriptionPlan.PRO -> EventParams.Basic("")
        SubscriptionPlan.PRO_PLUS -> EventParams.Plus("")
        SubscriptionPlan.BAD_GIRL -> EventParams.Basic("")
        SubscriptionPlan.SPICY -> EventParams.Basic("")
        SubscriptionPlan.HOT -> EventParams.Plus("")
        else -> EventParams.Empty
    }
}
