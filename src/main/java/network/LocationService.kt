/*
 * Fetches a location from the /json path on the client's base host.
 */
package network

import retrofit2.http.GET
import pear.artificialintelligence.data.model.Location

interface LocationService {

    @GET("/json")
    suspend fun getLocation(): Location

    companion object
}
