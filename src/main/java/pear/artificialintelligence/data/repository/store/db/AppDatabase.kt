package pear.artificialintelligence.data.repository.store.db

import location.data.LocationDao
import k3.q_2 as BaseDatabase

/**
 * Subclasses supply the actual database; this adds only the location DAO accessor.
 */
abstract class AppDatabase : BaseDatabase() {
    abstract fun locationDao(): LocationDao
}
