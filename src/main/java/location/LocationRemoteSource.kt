package location

import network.LocationService

/** The device's location as the geo-IP service sees it. */
class LocationRemoteSource(private val locationService: LocationService) {
    /**
     * Each call asks the service again, because nothing is cached here.
     */
    suspend fun fetchLocation() = locationService.getLocation()
}
