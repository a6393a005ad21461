/*
 * Starts the countdown for the limited special-offer paywall. A stored end time still in the
 * future is left alone. A missing or past end time is replaced by now plus the offer length, which
 * is read from the special-offer paywall and its products. An expired offer is therefore restarted
 * with a full window on the next call.
 */
package app.usecase3

import app.paywall.PaywallData
import app.paywall3.PaywallPlacement
import app.subscription.ObserveProductByKeyUseCase
import app.paywall2.SessionManager
import kotlinx.coroutines.CoroutineDispatcher
import domain.SuspendUseCase
import java.util.Date
import kotlin.time.DurationUnit
import kotlin.time.Duration.Companion.seconds
import kotlin.time.toDuration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import logging.Logger
import model.valueOrNull

class StartLimitedOfferPaywallUseCase(
    private val appSettingsRepository: SessionManager,
    private val getPaywallAndProductsUseCase: ObserveProductByKeyUseCase,
    dispatcher: CoroutineDispatcher
) : SuspendUseCase<Unit, Unit>(dispatcher) {

    override suspend fun execute(params: Unit) {
        checkSpecialOffer(params)
    }

    suspend fun checkSpecialOffer(params: Unit) {
        val appSettings = appSettingsRepository.loadAppSettings()
        val storedTimeout = appSettings.limitedOfferEndTimestamp
        Logger.logger.log(
            "stored offer end time ${storedTimeout?.toDuration(DurationUnit.MILLISECONDS)}${storedTimeout?.let { ", ${Date(it)}" }.orEmpty()}"
        )

        // skip check if offer is valid
        if (storedTimeout != null && storedTimeout > System.currentTimeMillis()) {
            return
        }

        // first() suspends until the flow yields a successful value, since mapNotNull drops
        // results that carry none.
        val paywallData = getPaywallAndProductsUseCase(PaywallPlacement.SPECIAL_OFFER_SUBSCRIPTION).mapNotNull {
            it.valueOrNull()
        }.map { (paywall, products) ->
            PaywallData.Builder().setPaywall(paywall).setProducts(products).build(false)
        }.first()

        // If limitedOfferTimeSeconds is 3600, the end time is set to now plus 3,600,000 ms.
        val storeTime = System.currentTimeMillis() + paywallData.limitedOfferTimeSeconds.seconds.inWholeMilliseconds

        Logger.logger.log("set start time $storeTime, ${Date(storeTime)}")
        appSettingsRepository.setLimitedOfferEndTimestamp(storeTime)
    }
}
