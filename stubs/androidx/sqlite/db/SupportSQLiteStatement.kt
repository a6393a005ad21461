// Stand-in for Room's SupportSQLiteStatement (androidx.sqlite): binds a compiled statement's parameters on
// Android's SQLite.
package androidx.sqlite.db

import android.database.sqlite.SQLiteStatement

class SupportSQLiteStatement(internal val statement: SQLiteStatement) {
    fun bindLong(index: Int, value: Long) = statement.bindLong(index, value)

    fun bindDouble(index: Int, value: Double) = statement.bindDouble(index, value)

    fun bindString(index: Int, value: String) = statement.bindString(index, value)

    fun bindNull(index: Int) = statement.bindNull(index)
}
