package app.usecase2

import app.paywall2.ChatsRepository
import domain.UnitFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import pear.artificialintelligence.data.model.chats.ChatRaw

class ObserveChatsUseCase constructor(
  private val chatsRepository: ChatsRepository,
  dispatcher: CoroutineDispatcher
) : UnitFlowUseCase<List<ChatRaw>>(dispatcher) {

  /**
   * The chats each time the repository holds new ones; params is ignored, so every call observes
   * the same chats.
   */
  override fun createFlow(params: Unit): Flow<List<ChatRaw>> {
    // Emissions for which dataOrNull gives null are skipped. Collectors get only chat lists and
    // nothing for emissions that carry no data.
    return chatsRepository.observeChats().mapNotNull { it.dataOrNull() }
  }

}
