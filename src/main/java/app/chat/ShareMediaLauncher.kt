package app.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import logging.logError
import j9.m_2
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import w9.P_2
import kotlinx.coroutines.Dispatchers
import w9.i_2

class ShareMediaLauncher(
  private val action: Share,
  private val context: Context,
) {

  suspend fun shareInBackground(scope: P_2) {
    // The download and file writes run inside this block rather than on the caller's context.
    i_2.g(Dispatchers.b()) { shareMedia() }
  }

  private fun shareMedia() {
    try {
      val isImage = action.type == MediaType.IMAGE
      val payload = m_2.e(URL(action.url))
      // The cast fails for a non-Activity context; the catch below then logs it and nothing is
      // shared.
      val dir = File((context as Activity).cacheDir, if (isImage) "images" else "voices")
      dir.mkdirs()
      val extension = if (isImage) ".jpg" else ".mp3"

      // Every share reuses one fixed file name per type, so each share overwrites the previous
      // file.
      val file = File(dir, "Emily$extension")
      FileOutputStream(file).apply {
        write(payload)
        flush()
        close()
      }
      val contentUri =
        FileProvider.getUriForFile(context, "sp.artificialintelligence.notalone", file)
      val intent =
        Intent(Intent.ACTION_SEND).apply {
          putExtra(Intent.EXTRA_STREAM, contentUri)
          putExtra(Intent.EXTRA_TEXT, action.text)
          setType(if (isImage) "image/*" else "audio/*")
        }
      // Any exception from the download to this call is logged and the share is silently dropped.
      context.startActivity(Intent.createChooser(intent, "Share Via"))
    } catch (e: Exception) {
      logError(e) { "failed to share" }
    }
  }
}
