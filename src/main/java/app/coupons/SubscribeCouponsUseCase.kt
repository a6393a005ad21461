package app.coupons

import features.net.model.FeatureNetModel
import features.net.model.FeaturesNetModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import repository.FeaturesRepository

/**
 * The coupons a subscription brings, as the remote features give them; a failed fetch or a feature
 * without a value comes back as a failure.
 */
abstract class SubscribeCouponsUseCase(
    private val featuresRepository: FeaturesRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    protected abstract fun FeaturesNetModel.coupons(): FeatureNetModel<Int>?

    suspend fun execute(): Result<Int> = withContext(dispatcher) {
        // A thrown load error and a missing value both end up as Result.failure. The missing value
        // fails because requireNotNull throws IllegalArgumentException.
        runCatching { requireNotNull(featuresRepository.loadFeatures().coupons()?.value) }
    }
}

/** Coupons with a Premium subscription ("coins-on-subscribe-pro"). */
class ObservePremiumCouponsUseCase(featuresRepository: FeaturesRepository, dispatcher: CoroutineDispatcher) :
    SubscribeCouponsUseCase(featuresRepository, dispatcher) {
    override fun FeaturesNetModel.coupons() = coinsOnSubscribePro
}

/** Coupons with a Pro Plus subscription ("coins-on-subscribe-pro-plus"). */
class ObserveVipCouponsUseCase(featuresRepository: FeaturesRepository, dispatcher: CoroutineDispatcher) :
    SubscribeCouponsUseCase(featuresRepository, dispatcher) {
    override fun FeaturesNetModel.coupons() = coinsOnSubscribeProPlus
}
