/*
 * Waits 1800 ms after collection starts, then emits the current wall-clock time in epoch
 * milliseconds as its only value.
 */
package auth.usecase

import domain.BaseFlowUseCase
import java.util.Date
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow

class SplashDelayUseCase(
  dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<SplashDelayUseCase.SplashParams, Long>(dispatcher) {

  abstract class SplashParams

  override fun execute(params: SplashParams) = flow {
    delay(1800L)
    emit(Date().time)
  }
}
