/*
 * Serves the device location through a Store pipeline that fetches it from the remote source,
 * saves it in the local source and streams the local copy to observers.
 */
package app.paywall2

import logging.Logger
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.SourceOfTruth
import org.mobilenativefoundation.store.store5.StoreBuilder
import org.mobilenativefoundation.store.store5.StoreReadRequest
import location.LocationLocalSource
import location.LocationRemoteSource
import pear.artificialintelligence.data.model.Location

class LocationRepository(
    private val locationLocalSource: LocationLocalSource,
    private val locationRemoteSource: LocationRemoteSource
) {
    private val locationPipeline = StoreBuilder.from(
        Fetcher.of { _: Unit ->
            Logger.log("New location is requested")
            locationRemoteSource.fetchLocation()
        },
        SourceOfTruth.of(
            reader = { _: Unit -> locationLocalSource.observeLocation() },
            writer = { _: Unit, data: Location -> locationLocalSource.setLocation(data) }
        )
    ).build()

    /**
     * Because forceRefresh defaults to true, a call with no argument emits any cached location and
     * also asks the fetcher for a new one. Passing false relies on the local copy.
     */
    fun observeLocation(forceRefresh: Boolean = true) = locationPipeline
        .stream(StoreReadRequest.cached(Unit, forceRefresh))
}
