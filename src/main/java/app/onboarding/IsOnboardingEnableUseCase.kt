package app.onboarding

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result

/** Whether new users go through onboarding (the backend's "onboarding-is-enable" flag). */
interface IsOnboardingEnableUseCase {
    suspend fun isOnboardingEnabled(): kotlin.Result<Boolean>

    /**
     * Same mapping: the flag becomes Ok and a failure's exception becomes Err.
     */
    suspend operator fun invoke(): Result<Boolean, Throwable> = isOnboardingEnabled().fold(::Ok, ::Err)
}
