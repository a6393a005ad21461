// Stand-in for Room's EntityInsertionAdapter (androidx.room runtime): createQuery() gives the INSERT,
// bind(stmt, entity) binds one entity, insert(entity) inserts it.
package androidx.room

import androidx.sqlite.db.SupportSQLiteStatement

abstract class EntityInsertionAdapter<T>(private val database: RoomDatabase) {
    private val statement by lazy { SupportSQLiteStatement(database.database.compileStatement(createQuery())) }

    protected abstract fun createQuery(): String

    protected abstract fun bind(stmt: SupportSQLiteStatement, entity: T)

    fun insert(entity: T) {
        synchronized(statement) {
            statement.statement.clearBindings()
            bind(statement, entity)
            statement.statement.executeInsert()
        }
        // Room tracks writes with triggers, not by parsing the INSERT.
        Regex("INTO\\s+`?(\\w+)`?", RegexOption.IGNORE_CASE).find(createQuery())?.let { database.wrote(it.groupValues[1]) }
    }
}
