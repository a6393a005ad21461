// Stand-in for Room's CursorUtil (androidx.room.util).
package androidx.room.util

import android.database.Cursor

object CursorUtil {
    @JvmStatic
    fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int {
        val index = cursor.getColumnIndex(name).takeIf { it >= 0 } ?: cursor.getColumnIndex("`$name`")
        return if (index >= 0) index else cursor.getColumnIndexOrThrow(name)
    }
}
