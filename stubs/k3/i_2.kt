// Stand-in for Room's EntityInsertionAdapter (androidx.room runtime, shrunk name k3.i_2): e() gives the INSERT,
// i(stmt, entity) binds one entity, j(entity) inserts it.
package k3

import n3.k_2

abstract class i_2(private val database: q_2) {
    private val statement by lazy { k_2(database.database.compileStatement(e())) }

    protected abstract fun e(): String

    protected abstract fun i(stmt: k_2, o: Any?)

    fun j(entity: Any?) {
        synchronized(statement) {
            statement.statement.clearBindings()
            i(statement, entity)
            statement.statement.executeInsert()
        }
        Regex("INTO\\s+`?(\\w+)`?", RegexOption.IGNORE_CASE).find(e())?.let { database.wrote(it.groupValues[1]) }
    }
}
