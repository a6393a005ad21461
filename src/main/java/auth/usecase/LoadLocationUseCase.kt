/*
 * Exposes the repository's observed location as a flow of nullable LocationResponse values and
 * takes no input.
 */
package auth.usecase

import app.paywall2.LocationRepository
import domain.UnitFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher

class LoadLocationUseCase(
  private val locationRepository: LocationRepository,
  dispatcher: CoroutineDispatcher
) : UnitFlowUseCase<LocationResponse?>(dispatcher) {

  override fun createFlow(params: Unit) = locationRepository.observeLocation()
}
