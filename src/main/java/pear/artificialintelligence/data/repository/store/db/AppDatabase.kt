package pear.artificialintelligence.data.repository.store.db

import location.data.LocationDao
import androidx.room.RoomDatabase

/**
 * Subclasses supply the actual database; this adds only the quiz DAO accessor.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract fun quizDao(): LocationDao
}
