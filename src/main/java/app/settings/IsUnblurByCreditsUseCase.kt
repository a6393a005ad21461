package app.settings

import repository.FeaturesRepository

/** Whether blurred content is unblurred with credits: the remote "monetization-flag" feature. */
class IsUnblurByCreditsUseCase(private val featuresRepository: FeaturesRepository) {

    suspend operator fun invoke(): Result<Boolean> = runCatching {
        // Only the exact, case-sensitive string "credits" gives true. A missing flag or any other
        // value gives false.
        featuresRepository.loadFeatures().monetizationFlag?.value == CREDITS
    }

    private companion object {
        const val CREDITS = "credits"
    }
}
