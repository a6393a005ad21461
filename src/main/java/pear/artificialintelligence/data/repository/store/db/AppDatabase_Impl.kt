/*
 * Opens the SQLite file during construction, creating it on first use at schema version 1, and
 * gives it to the AppDatabase base. It then serves one LocationDao_Impl, built lazily and bound to
 * this database.
 */
package pear.artificialintelligence.data.repository.store.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import location.data.LocationDao
import location.data.LocationDao_Impl

/** The app's database file with the table that LocationDao_Impl writes and reads. */
class AppDatabase_Impl(context: Context) : AppDatabase() {
    init {
        // writableDatabase opens the file right away, running onCreate if the file is new.
        database = object : SQLiteOpenHelper(context, "app_database.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                // Columns mirror Location's fields. Only zip, lat and lon are NOT NULL, matching
                // its non-null fields, and timestamp is stored as INTEGER.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `status` TEXT, " +
                        "`country` TEXT, `countryCode` TEXT, `region` TEXT, `regionName` TEXT, `city` TEXT, " +
                        "`zip` INTEGER NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `timezone` TEXT, `isp` TEXT, " +
                        "`org` TEXT, `query` TEXT, `timestamp` INTEGER)",
                )
            }

            // Does nothing, so raising the version alone leaves the existing table as it is.
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }.writableDatabase
    }

    /**
     * Built on first use, after init has set database.
     */
    private val locationDao: LocationDao by lazy { LocationDao_Impl(this) }

    override fun locationDao(): LocationDao = locationDao
}
