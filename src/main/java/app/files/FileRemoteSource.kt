package app.files

import android.content.Context
import android.net.Uri
import network.ChatService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.FileNotFoundException

/** Uploads a photo the user picked to the backend. */
class FileRemoteSource(
    private val context: Context,
    private val chatService: ChatService,
) {
    /** Sends the photo's bytes as one multipart file part and gives the address it is served from. */
    @Throws(FileNotFoundException::class)
    suspend fun uploadFile(uri: Uri): String {
        // The whole file is read into memory before it is sent. A null stream from the resolver
        // becomes FileNotFoundException, with the uri as its message.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw FileNotFoundException(uri.toString())
        // The part is named "file" and is always labelled image/jpeg. A uri with no last path
        // segment is sent as photo.jpg.
        val part = MultipartBody.Part.createFormData(
            "file",
            uri.lastPathSegment ?: "photo.jpg",
            bytes.toRequestBody("image/jpeg".toMediaType()),
        )
        return chatService.uploadPhoto(part).url
    }
}
