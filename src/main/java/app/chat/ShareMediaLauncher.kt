/*
 * Downloads a shared image or voice clip, writes it to the app cache and opens the system share
 * chooser with the file and the action's text. The work runs on the IO dispatcher, and failures
 * are logged, not thrown.
 */
package app.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import logging.logError
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareMediaLauncher(
  private val action: ChatAction.Share,
  private val context: Context,
) {

  suspend fun shareInBackground(scope: CoroutineScope) {
    withContext(Dispatchers.IO) { shareMedia() }
  }

  private fun shareMedia() {
    try {
      val isImage = action.type == MediaType.IMAGE
      val payload = URL(action.url).readBytes()
      val dir = File((context as Activity).cacheDir, if (isImage) "images" else "voices")
      dir.mkdirs()
      val extension = if (isImage) ".jpg" else ".mp3"

      // The name is fixed per type, so each share overwrites the previous file in that directory.
      val file = File(dir, "Emily$extension")
      FileOutputStream(file).use {
        it.write(payload)
        it.flush()
      }
      // A content URI lets the receiving app read the cache file, and its authority must match a
      // FileProvider the app declares.
      val contentUri =
        FileProvider.getUriForFile(context, "sp.artificialintelligence.notalone", file)
      val intent =
        Intent(Intent.ACTION_SEND).apply {
          putExtra(Intent.EXTRA_STREAM, contentUri)
          putExtra(Intent.EXTRA_TEXT, this@ShareMediaLauncher.action.text)
          setType(if (isImage) "image/*" else "audio/*")
        }
      context.startActivity(Intent.createChooser(intent, "Share Via"))
    } catch (e: Exception) {
      logError(e) { "failed to share" }
    }
  }
}
