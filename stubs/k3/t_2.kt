// Stand-in for Room's RoomSQLiteQuery (androidx.room runtime, shrunk name k3.t_2): g(sql, argCount) acquires a
// query, o() releases it.
package k3

class t_2 private constructor(val sql: String, val argCount: Int) {
    internal val args = arrayOfNulls<String>(argCount)
    var released = false
        private set

    fun o() {
        released = true
    }

    companion object {
        @JvmStatic
        fun g(sql: String, argCount: Int) = t_2(sql, argCount)
    }
}
