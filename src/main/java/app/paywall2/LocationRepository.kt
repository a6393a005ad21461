package app.paywall2

import logging.Logger
import Ra.c_2
import Ra.h_2
import Ra.j_2
import Ra.l_2
import location.LocationLocalSource
import location.LocationRemoteSource
import pear.artificialintelligence.data.model.Location

class LocationRepository(
    private val locationLocalSource: LocationLocalSource,
    private val locationRemoteSource: LocationRemoteSource
) {
    /**
     * Fetched locations are written to the local source, which is what observers read.
     */
    private val locationPipeline = j_2.a(
        c_2.c { _: Unit ->
            Logger.log("New location is requested")
            locationRemoteSource.fetchLocation()
        },
        h_2.b(
            { _: Unit -> locationLocalSource.observeLocation() },
            { _: Unit, data: Location -> locationLocalSource.setLocation(data) }
        )
    ).build()

    /**
     * Refreshes by default, so each call fetches a fresh location unless false is passed.
     */
    fun observeLocation(forceRefresh: Boolean = true) = locationPipeline
        .a(l_2.a(Unit, forceRefresh))
}
