package app.usecase

import app.features.FeatureChecker
import app.features.UserFeatures
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class FeatureFlagsUseCase(
    private val featureChecker: FeatureChecker,
    dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<Unit, UserFeatures>(dispatcher) {
    // Emits the current value once rather than observing changes.
    override fun execute(params: Unit): Flow<UserFeatures> = flowOf(featureChecker.observe())

}
