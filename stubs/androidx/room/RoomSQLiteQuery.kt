// Stand-in for Room's RoomSQLiteQuery (androidx.room runtime): acquire(sql, argCount) acquires a query, release()
// releases it.
package androidx.room

class RoomSQLiteQuery private constructor(val sql: String, val argCount: Int) {
    internal val args = arrayOfNulls<String>(argCount)
    var released = false
        private set

    fun release() {
        released = true
    }

    companion object {
        @JvmStatic
        fun acquire(sql: String, argCount: Int) = RoomSQLiteQuery(sql, argCount)
    }
}
