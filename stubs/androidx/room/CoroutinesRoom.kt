// Stand-in for Room's CoroutinesRoom.createFlow (androidx.room runtime): a Flow that
// runs the query at once and again each time one of the tables changes.
package androidx.room

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import java.util.concurrent.Callable

object CoroutinesRoom {
    @JvmStatic
    fun <R> createFlow(db: RoomDatabase, inTransaction: Boolean, tables: Array<String>, callable: Callable<R>): Flow<R> =
        callbackFlow {
            trySend(Unit)
            val stop = db.observe(tables) { trySend(Unit) }
            awaitClose(stop)
        }.conflate().map {
            // Queries on the collector's thread; Room uses its query dispatcher.
            if (!inTransaction) callable.call()
            else {
                db.beginTransaction()
                try {
                    callable.call().also { db.setTransactionSuccessful() }
                } finally {
                    db.endTransaction()
                }
            }
        }
}
