// Stand-in for Room's CursorUtil (androidx.room.util, shrunk name l3.a_2): e(cursor, name) is getColumnIndexOrThrow.
package l3

import android.database.Cursor

object a_2 {
    @JvmStatic
    fun e(cursor: Cursor, name: String): Int {
        val index = cursor.getColumnIndex(name).takeIf { it >= 0 } ?: cursor.getColumnIndex("`$name`")
        return if (index >= 0) index else cursor.getColumnIndexOrThrow(name)
    }
}
