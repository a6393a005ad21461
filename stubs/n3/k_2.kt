// Stand-in for Room's SupportSQLiteStatement (androidx.sqlite, shrunk name n3.k_2): binds a compiled statement's
// parameters (o0 bindLong, W bindDouble, L bindString, V0 bindNull) on Android's SQLite.
package n3

import android.database.sqlite.SQLiteStatement

class k_2(internal val statement: SQLiteStatement) {
    fun o0(index: Int, value: Long) = statement.bindLong(index, value)

    fun W(index: Int, value: Double) = statement.bindDouble(index, value)

    fun L(index: Int, value: String) = statement.bindString(index, value)

    fun V0(index: Int) = statement.bindNull(index)
}
