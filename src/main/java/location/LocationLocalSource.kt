package location

import kotlinx.coroutines.flow.Flow
import location.data.LocationDao
import pear.artificialintelligence.data.model.Location

/** Locations kept in the database; observers see the newest one (null while there is none). */
class LocationLocalSource(private val locationDao: LocationDao) {
    /**
     * The cast only relabels the flow's type. Emitted values are not checked against Location
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeLocation() = locationDao.observeLatest() as Flow<Location?>

    fun setLocation(location: Location) = locationDao.insert(location)
}
