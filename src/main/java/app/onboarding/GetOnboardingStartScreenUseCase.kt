package app.onboarding

import app.navigation2.OnboardingParams
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

/** The first onboarding screen as the backend configures it ("onboarding-start-screen"). */
interface GetOnboardingStartScreenUseCase {
    suspend fun fetchOnboardingStartScreen(): kotlin.Result<OnboardingParams>

    /**
     * A success becomes Ok and a failure's exception becomes Err, so nothing is thrown to the
     * caller.
     */
    suspend operator fun invoke(): Result<OnboardingParams, Throwable> = fetchOnboardingStartScreen().fold(::Ok, ::Err)
}
