// Stand-in for Room's RoomDatabase (androidx.room runtime) over Android's SQLite: transactions and table-change
// notices for observed queries.
package androidx.room

import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.CopyOnWriteArrayList

open class RoomDatabase() {
    /** From the constructor taking it; a subclass made with no arguments (the app's AppDatabase) opens its own. */
    lateinit var database: SQLiteDatabase
        protected set

    constructor(database: SQLiteDatabase) : this() {
        this.database = database
    }

    private val observers = CopyOnWriteArrayList<Pair<Set<String>, () -> Unit>>()
    private val written = HashSet<String>()

    /** Room refuses blocking calls inside a suspending transaction; this stand-in has none, so it only checks it is open. */
    fun assertNotSuspendingTransaction() = check(database.isOpen) { "Cannot access database on a closed database" }

    fun beginTransaction() = database.beginTransaction()

    fun setTransactionSuccessful() = database.setTransactionSuccessful()

    /** Ends the transaction; once the outermost one ends, observers of the tables written are told. */
    fun endTransaction() {
        database.endTransaction()
        if (!database.inTransaction()) {
            val tables = synchronized(written) { written.toSet().also { written.clear() } }
            // Observers run on this thread before return; Room's tracker refreshes on a background
            // executor.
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
