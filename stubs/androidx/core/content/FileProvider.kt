// Stand-in for androidx.core.content.FileProvider (AndroidX Core): content:// Uris for the app's files, and the
// provider (declared in the manifest) that opens them for whoever reads such a Uri.
package androidx.core.content

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

open class FileProvider : ContentProvider() {
    override fun onCreate() = true

    /** The file a Uri of [getUriForFile] names, opened in [mode] ("r", "w", "rw" ...). */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val context = context ?: throw FileNotFoundException(uri.toString())
        val segments = uri.pathSegments
        val root = when (segments.firstOrNull()) {
            "cache" -> context.cacheDir
            "files" -> context.filesDir
            "root" -> File("/")
            else -> throw FileNotFoundException(uri.toString())
        }
        val file = File(root, segments.drop(1).joinToString("/")).canonicalFile
        if (!file.startsWith(root.canonicalFile)) throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /**
     * Unlike AndroidX, this gives no MIME type or query cursor and deletes no file.
     */
    override fun getType(uri: Uri): String? = null
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    companion object {
        /** content://<authority>/cache/<path under cacheDir>, content://<authority>/files/<path under filesDir>, else root/<path>. */
        @JvmStatic
        fun getUriForFile(context: Context, authority: String, file: File): Uri {
            val path = file.canonicalFile
            // Fixed roots, not the manifest path XML that AndroidX reads.
            val (name, root) = listOf("cache" to context.cacheDir, "files" to context.filesDir)
                .map { it.first to it.second.canonicalFile }
                .firstOrNull { path.startsWith(it.second) } ?: ("root" to File("/"))
            return Uri.Builder().scheme("content").authority(authority)
                .appendPath(name).appendEncodedPath(path.relativeTo(root).invariantSeparatorsPath).build()
        }
    }
}
