/*
 * Runs the confirm step after a photo is picked for a profile. It reads the picked URI from the
 * previous back-stack entry's saved state, shows the image, and on confirm reads the file's bytes
 * and uploads them through ChatService as a multipart JPEG. On success it pops itself and stores
 * the returned URL with saveUploadedPhotoUrl on the entry that is current after the pop, where
 * findUploadedPhotoUrl exposes it as a flow. uploading and failed are local Compose state: the
 * first disables the confirm button during a request, and the second shows the error line.
 */
package checkphoto

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.characteredit.ProfileEditSingletons
import app.eldarix.LargePrimaryButton
import app.eldarix.AppImage
import attachment.ATTACHMENT_URI
import attachment.AttachmentChooseResult
import attachment.saveAttachmentUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ChatService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.koin.compose.koinInject
import pear.artificialintelligence.R
import theme.AppTheme

/**
 * Shows the photo picked in the profile editor (left on the editor's entry) and, once confirmed, uploads it and
 * leaves its address there for the editor; a failed upload stays here to be tried again, and cancelling drops the
 * picked photo.
 */
@Composable
fun CheckPhotoDialogScreen(navController: NavHostController) {
    val chatService = koinInject<ChatService>()
    val resolver = LocalContext.current.contentResolver
    val scope = rememberCoroutineScope()
    // Read once inside remember, so the URI stays fixed for the life of this screen. It is null
    // when nothing was picked or there is no previous entry, and a null URI keeps the confirm
    // button disabled.
    val uri = remember { navController.previousBackStackEntry?.savedStateHandle?.get<AttachmentChooseResult>(ATTACHMENT_URI)?.uri }
    var uploading by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }

    Column(
        Modifier.padding(24.dp).background(AppTheme.colors.background, RoundedCornerShape(16.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.check_photo_title), color = AppTheme.colors.textPrimary, style = AppTheme.typography.headlineSmall)
        AppImage(Modifier.size(240.dp), model = uri?.toString(), contentDescription = null)
        if (failed) Text(stringResource(R.string.check_photo_failed), color = AppTheme.colors.textPrimary)
        // The button is enabled only with a URI and no upload running, which is what the uri!! in
        // the click relies on.
        LargePrimaryButton(modifier = Modifier.fillMaxWidth(), enabled = uri != null && !uploading, onClick = {
            uploading = true
            scope.launch {
                // runCatching turns any failure into the failed flag instead of a crash: a null
                // stream from openInputStream (the second !!), an I/O error, or a failing upload
                // call.
                runCatching {
                    // The read runs on Dispatchers.IO, so the whole file is not loaded on the main
                    // thread, and use closes the stream even when reading throws.
                    val bytes = withContext(Dispatchers.IO) { resolver.openInputStream(uri!!)!!.use { it.readBytes() } }
                    // Sent as form field "file" with file name photo.jpg and type image/jpeg,
                    // whatever the picked file's real format.
                    chatService.uploadPhoto(MultipartBody.Part.createFormData("file", "photo.jpg", bytes.toRequestBody("image/jpeg".toMediaType())))
                }.onSuccess {
                    // The pop comes first, so currentBackStackEntry inside saveUploadedPhotoUrl is
                    // the screen that opened the dialog rather than this one.
                    navController.popBackStack()
                    navController.saveUploadedPhotoUrl(it.url)
                }.onFailure { failed = true }
                // Runs after both outcomes, so a failed upload enables the button again for a
                // retry.
                uploading = false
            }
        }) { Text(stringResource(R.string.check_photo_confirm)) }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Cancel also pops first, then passes null to saveAttachmentUri on the entry that is
            // current after the pop.
            TextButton(onClick = { navController.popBackStack(); navController.saveAttachmentUri(null) }, content = ProfileEditSingletons.textButtonLambda)
        }
    }
}
