/*
 * Wraps the feature checker's send-NSFW state in a single-emission flow of a nullable Boolean.
 */
package app.usecase

import app.remoteconfig.FeatureChecker
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * The value is read when execute is called, not when the flow is collected.
 */
class ForceNsfwFlowUseCase(
    private val featureChecker: FeatureChecker,
    dispatcher: CoroutineDispatcher
) : BaseFlowUseCase<Unit, Boolean?>(dispatcher) {
    // Emits the current value once rather than observing changes.
    override fun execute(params: Unit): Flow<Boolean?> = flowOf(featureChecker.getSendNsfwFlow().value)

}
