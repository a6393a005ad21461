// Stand-in for Room's DBUtil (androidx.room.util, shrunk name l3.b_2): b(db, query, maybeCopy, signal) runs the query.
package l3

import android.database.Cursor
import android.os.CancellationSignal
import k3.q_2
import k3.t_2

object b_2 {
    @JvmStatic
    fun b(db: q_2, query: t_2, maybeCopy: Boolean, signal: CancellationSignal?): Cursor =
        db.database.rawQuery(query.sql, query.args.takeIf { it.isNotEmpty() }?.requireNoNulls(), signal)
}
