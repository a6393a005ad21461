package pear.artificialintelligence.data.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.util.Date

/**
 * The geo-IP answer of GET /json, also the row of the Location table. id and timestamp are the
 * table's own: not in the answer, the row gets the time it was fetched.
 */
@Serializable
data class Location(
    val id: Int = 0,
    val status: String?,
    val country: String?,
    val countryCode: String?,
    val region: String?,
    val regionName: String?,
    val city: String?,
    val zip: Int,
    val lat: Double,
    val lon: Double,
    val timezone: String?,
    val isp: String?,
    val org: String?,
    val query: String?,
    @Transient val timestamp: Date? = Date(),
)
