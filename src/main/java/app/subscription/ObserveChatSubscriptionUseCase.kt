/*
 * Turns the chat repository's stream into a subscription level: results without data are dropped,
 * the first chat's plan picks Basic, Plus or Empty, each value is logged, and conflate lets a slow
 * collector skip to the newest level.
 */
package app.subscription

import app.paywall3.SubscriptionLevel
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
) : BaseFlowUseCase<Unit, SubscriptionLevel>(dispatcher) {
    override fun execute(params: Unit): Flow<SubscriptionLevel> =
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
    private fun Flow<List<ChatRaw>>.withSubscriptionPlan(): Flow<SubscriptionLevel> = map {
        // An empty chat list or an unmatched plan both map to SubscriptionLevel.Empty.
        it.firstOrNull()?.mapPlanToState() ?: SubscriptionLevel.Empty
    }

    /**
     * PRO, BAD_GIRL and SPICY become Basic, while PRO_PLUS and HOT become Plus, each built with an
     * empty string; every other plan value yields Empty.
     */
    private fun ChatRaw.mapPlanToState() = when (subscriptionPlan) {
        SubscriptionPlan.PRO -> SubscriptionLevel.Basic("")
        SubscriptionPlan.PRO_PLUS -> SubscriptionLevel.Plus("")
        SubscriptionPlan.BAD_GIRL -> SubscriptionLevel.Basic("")
        SubscriptionPlan.SPICY -> SubscriptionLevel.Basic("")
        SubscriptionPlan.HOT -> SubscriptionLevel.Plus("")
        else -> SubscriptionLevel.Empty
    }
}
