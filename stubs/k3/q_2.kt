// Stand-in for Room's RoomDatabase (androidx.room runtime, shrunk name k3.q_2) over Android's SQLite: transactions
// (d assertNotSuspendingTransaction, e begin, B setSuccessful, i end) and table-change notices for observed queries.
package k3

import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.CopyOnWriteArrayList

open class q_2() {
    /** From the constructor taking it; a subclass made with no arguments (the app's BaseDatabase) opens its own. */
    lateinit var database: SQLiteDatabase
        protected set

    constructor(database: SQLiteDatabase) : this() {
        this.database = database
    }

    private val observers = CopyOnWriteArrayList<Pair<Set<String>, () -> Unit>>()
    private val written = HashSet<String>()

    /** Room refuses blocking calls inside a suspending transaction; this stand-in has none, so it only checks it is open. */
    fun d() = check(database.isOpen) { "Cannot access database on a closed database" }

    fun e() = database.beginTransaction()

    fun B() = database.setTransactionSuccessful()

    /** Ends the transaction; once the outermost one ends, observers of the tables written are told. */
    fun i() {
        database.endTransaction()
        if (!database.inTransaction()) {
            val tables = synchronized(written) { written.toSet().also { written.clear() } }
            observers.filter { (observed, _) -> observed.any { it in tables } }.forEach { it.second() }
        }
    }

    internal fun wrote(table: String) = synchronized(written) { written += table.lowercase() }

    internal fun observe(tables: Array<String>, onChange: () -> Unit): () -> Unit {
        val entry = tables.map { it.lowercase() }.toSet() to onChange
        observers += entry
        return { observers.remove(entry) }
    }
}
