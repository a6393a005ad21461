/*
 * Asks the chats repository to collect remote chats each time it runs; params is ignored.
 */
package app.usecase2

import app.paywall2.ChatsRepository
import domain.SuspendUseCase
import kotlinx.coroutines.CoroutineDispatcher

class SubscribeChatsChangesUseCase constructor(
    private val chatsRepository: ChatsRepository,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Unit>(dispatcher) {

  override suspend fun execute(params: Unit) {
    chatsRepository.collectRemoteChats()
  }

}
