package pear.artificialintelligence.data.repository.store.db

import location.data.LocationDao
import androidx.room.RoomDatabase

/**
 * Subclasses supply the actual database; this adds only the location DAO accessor.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun locationDao(): LocationDao
}
