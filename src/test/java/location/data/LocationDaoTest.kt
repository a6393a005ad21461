package location.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pear.artificialintelligence.data.model.Location
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationDaoTest {

    private fun location(id: Int, city: String, time: Long) =
        Location(id, "success", null, null, null, null, city, 0, 1.0, 2.0, null, null, null, null, Date(time))

    @Test
    fun observeLatestGivesTheRowWithTheNewestTimestampWithItsAssignedId() = runBlocking {
        // A null path gives an in-memory database, so every run starts empty.
        val db = SQLiteDatabase.create(null)
        // The table is created by hand, so its columns have to match what LocationDao_Impl reads
        // and writes.
        db.execSQL(
            "CREATE TABLE `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `status` TEXT, `country` TEXT, " +
                "`countryCode` TEXT, `region` TEXT, `regionName` TEXT, `city` TEXT, `zip` INTEGER NOT NULL, " +
                "`lat` REAL NOT NULL, `lon` REAL NOT NULL, `timezone` TEXT, `isp` TEXT, `org` TEXT, `query` TEXT, " +
                "`timestamp` INTEGER)",
        )
        val dao = LocationDao_Impl(RoomDatabase(db))
        // Both rows pass id 0, so AUTOINCREMENT assigns the ids: 1 to "Newer" and 2 to "Older".
        // Insertion order is the reverse of timestamp order, so the newest row is not the last one
        // inserted.
        dao.insert(location(0, "Newer", 2_000))
        dao.insert(location(0, "Older", 1_000))

        @Suppress("UNCHECKED_CAST")
        val latest = (dao.observeLatest() as Flow<Location?>).first()
        assertEquals(location(1, "Newer", 2_000), latest)
    }
}
