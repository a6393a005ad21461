package app.usecase2

import app.paywall2.ChatsRepository
import domain.UnitFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow

class FetchUseCase constructor(
  private val chatsRepository: ChatsRepository,
  dispatcher: CoroutineDispatcher
) : UnitFlowUseCase<Any?>(dispatcher) {

  /**
   * Returns the repository flow as is; params is ignored, so every call observes the same chats.
   */
  override fun createFlow(params: Unit): Flow<*> {
    return chatsRepository.observeChats()
  }

}
