/*
 * Publishes the seconds left in the chat coins offer, timed from a start stamp kept in settings.
 * The settings collector emits nothing itself, so callers see only the secondsLeft state, which
 * starts at 0 and which countdown updates. A missing stamp is stored as now. A stamp still inside
 * the window starts a countdown that rereads the clock every half second.
 */
package app.usecase

import logging.Logger
import app.paywall2.SessionManager
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.flow.conflate
import java.util.concurrent.TimeUnit

class ObserveChatCoinsOfferTimeLeftUseCase(
    private val appSettingsRepository: SessionManager,
    dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<Unit, Long>(dispatcher) {

    companion object {
        /**
         * This is 899 seconds, one under fifteen minutes, and it sets both the validity window and
         * the countdown's starting point.
         */
        private const val OFFER_DURATION_SECONDS = 15 * 60 - 1
    }

    /**
     * Every execute on this instance shares this state, and StateFlow drops equal values, so two
     * ticks in the same second give one emission.
     */
    private val secondsLeft = MutableStateFlow<Long>(0)

    override fun execute(params: Unit): Flow<Long> =
        merge(
            flow {
                appSettingsRepository.getSettingsFlow()
                    .collect {
                        val startedAt = it.chatCoinsOfferStartTimestamp
                        if (startedAt == null) {
                            appSettingsRepository.setChatCoinsOfferStartTimestamp(
                                System.currentTimeMillis()
                            )
                            return@collect
                        }
                        val validUntil = startedAt + OFFER_DURATION_SECONDS * 1000L
                        if (validUntil > System.currentTimeMillis()) {
                            // collect runs this countdown to the end before it takes the next
                            // settings value.
                            countdown(startedAt, OFFER_DURATION_SECONDS)
                        }
                    }
            },
            secondsLeft
        )

    private suspend fun countdown(startedAt: Long, seconds: Int) {

        // For example, a start 100 s ago gives 899 − 100 = 799, so the range below holds 1,599
        // ticks, about 800 s.
        val secondsLeft = seconds.toLong() - TimeUnit.MILLISECONDS.toSeconds(
            System.currentTimeMillis() - startedAt
        )
        Logger.log("secondsLeft $secondsLeft")

        // Ticks twice a second for as long as the offer still runs
        val ticks = (2 * secondsLeft downTo 0L).asFlow()
                .onEach {
                    delay(500)
                }
                .onStart {
                    emit(secondsLeft)
                }
                .conflate()

        ticks
            .transform {
                emit(
                    seconds.toLong() - TimeUnit.MILLISECONDS.toSeconds(
                        System.currentTimeMillis() - startedAt
                    )
                )
            }.collect {
                Logger.log("sending secondsLeft $it")
                // Ticks past the end of the window give negative values, which are dropped.
                if (it >= 0) {
                    this.secondsLeft.emit(it)
                }
            }
    }
}
