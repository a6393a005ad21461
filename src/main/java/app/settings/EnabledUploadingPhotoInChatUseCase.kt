package app.settings

import repository.FeaturesRepository

/** Whether the user may send photos in a chat: the remote "enable-chat-upload-picture" feature. */
class EnabledUploadingPhotoInChatUseCase(private val featuresRepository: FeaturesRepository) {

    suspend operator fun invoke(): Result<Boolean> = runCatching {
        // A missing feature or a null value counts as false. A load failure comes back as a failed
        // Result.
        featuresRepository.loadFeatures().enableChatUploadPicture?.value == true
    }
}
