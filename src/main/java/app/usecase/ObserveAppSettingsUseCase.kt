/*
 * Passes the session manager's settings flow straight through, so collectors see each value it
 * emits, including null.
 */
package app.usecase

import app.paywall2.SessionManager
import domain.BaseFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import pear.artificialintelligence.data.model.service.settings.AppSettings

class ObserveAppSettingsUseCase(
    private val repository: SessionManager,
    private val dispatcher: CoroutineDispatcher,
) : BaseFlowUseCase<Unit, AppSettings?>(dispatcher) {
    /**
     * The flow gets no operators here.
     */
    override fun execute(params: Unit): Flow<AppSettings?> = repository.getSettingsFlow()

}
