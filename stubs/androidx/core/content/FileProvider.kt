// Stand-in for androidx.core.content.FileProvider (AndroidX Core): content:// Uris for the app's files.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

class FileProvider private constructor() {
    companion object {
        /** content://<authority>/cache/<path under cacheDir>, content://<authority>/files/<path under filesDir>, else root/<path>. */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalFile
            val (name, root) = listOf("cache" to context.cacheDir, "files" to context.filesDir)
                .map { it.first to it.second.canonicalFile }
                .firstOrNull { path.startsWith(it.second) } ?: ("root" to File("/"))
            return Uri.Builder().scheme("content").authority(authority)
                .appendPath(name).appendEncodedPath(path.relativeTo(root).invariantSeparatorsPath).build()
        }
    }
}
