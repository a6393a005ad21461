// Stand-in for Room's DBUtil (androidx.room.util): query(db, query, maybeCopy, signal) runs the query.
package androidx.room.util

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery

object DBUtil {
    /**
     * maybeCopy is ignored; Room may copy small results into memory.
     */
    @JvmStatic
    fun query(db: RoomDatabase, query: RoomSQLiteQuery, maybeCopy: Boolean, signal: CancellationSignal?): Cursor =
        db.database.rawQuery(query.sql, query.args.takeIf { it.isNotEmpty() }?.requireNoNulls(), signal)
}
