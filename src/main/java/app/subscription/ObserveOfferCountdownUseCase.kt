/*
 * Counts down a limited offer from the end timestamp in the session settings, and each new
 * timestamp restarts the countdown because transformLatest cancels the previous loop. A missing
 * timestamp emits null and a past one emits 0. Otherwise whole remaining seconds are emitted every
 * half second, and distinctUntilChanged keeps a second from repeating.
 */
package app.subscription

import logging.Logger
import app.paywall2.SessionManager
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.isActive
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ObserveOfferCountdownUseCase(
    private val appSettingsRepository: SessionManager,
    dispatcher: CoroutineDispatcher,
) : BaseFlowUseCase<Unit, Long?>(dispatcher) {
    override fun execute(params: Unit): Flow<Long?> = appSettingsRepository
        .getSettingsFlow()
        .map { appSettings -> appSettings.limitedOfferEndTimestamp }
        .transformLatest { endTimestamp ->
            Logger.log(
                "stored offer end timestamp $endTimestamp",
            )
            if (endTimestamp == null) {
                emit(null)
                return@transformLatest
            }
            if (endTimestamp < System.currentTimeMillis()) {
                emit(0L)
                return@transformLatest
            }
            // Emit the remaining seconds every half second until the offer ends
            while (currentCoroutineContext().isActive) {
                val remainingMillis = endTimestamp - System.currentTimeMillis()
                // Once the end passes, the loop ends and the flow stays quiet until the settings
                // emit a new timestamp.
                if (remainingMillis < 0L) {
                    break
                }
                // Truncates, so 2,700 ms remaining becomes 2 and the value reads 0 during the
                // final second.
                val remainingSeconds = remainingMillis.toDuration(DurationUnit.MILLISECONDS).inWholeSeconds
                Logger.log(
                    "left seconds $remainingSeconds",
                )
                emit(remainingSeconds)
                delay(500L)
            }
        }.distinctUntilChanged()
        .conflate()
        .onEach { leftSeconds ->
            Logger.log(
                "final left seconds $leftSeconds",
            )
        }
}
