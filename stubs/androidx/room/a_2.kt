// Stand-in for Room's CoroutinesRoom.createFlow (androidx.room runtime, shrunk name androidx.room.a_2): a Flow that
// runs the query at once and again each time one of the tables changes.
package androidx.room

import k3.q_2
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import java.util.concurrent.Callable

object a_2 {
    @JvmStatic
    fun <R> a(db: q_2, inTransaction: Boolean, tables: Array<String>, callable: Callable<R>): Flow<R> =
        callbackFlow {
            trySend(Unit)
            val stop = db.observe(tables) { trySend(Unit) }
            awaitClose(stop)
        }.conflate().map {
            if (!inTransaction) callable.call()
            else {
                db.e()
                try {
                    callable.call().also { db.B() }
                } finally {
                    db.i()
                }
            }
        }
}
