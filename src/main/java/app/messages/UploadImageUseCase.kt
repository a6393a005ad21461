package app.messages

import android.net.Uri
import kotlinx.coroutines.CoroutineDispatcher as AppDispatcher
import app.files.FileRemoteSource
import domain.SuspendUseCase
import java.io.FileNotFoundException

/**
 * Returns the address from uploadFile. A uri the resolver cannot open fails with
 * FileNotFoundException.
 */
class UploadImageUseCase(
    private val fileRemoteSource: FileRemoteSource,
    dispatcher: AppDispatcher,
) : SuspendUseCase<Uri, String>(dispatcher) {

    /**
     * Declares FileNotFoundException for Java callers; the Uri goes to uploadFile and the address
     * of the uploaded photo is returned.
     */
    @Throws(FileNotFoundException::class)
    override suspend fun execute(parameters: Uri): String = fileRemoteSource.uploadFile(parameters)
}
