/*
 * Drives the onboarding start screen. On creation two concurrent coroutines run: one loads title,
 * image and button text into state, the other keeps a deeplink skip flag in step with app
 * settings. Continue sends dialogs navigation when the flag is set; otherwise it opens the quiz if
 * its config has screens, else registers paywall arguments to get a UUID for the paywall. Continue
 * before settings emit sees the flag as false.
 */
package app.onboarding

import analytics.Analytics
import androidx.lifecycle.viewModelScope
import app.paywall3.PaywallArgs
import logging.Logger
import app.usecase3.AddPaywallArgsUseCase
import app.onboarding.quiz.GetQuizConfigUseCase
import model.filterWithoutNull
import model.valueOrNull
import com.github.michaelbull.result.onErr as onFailure
import com.github.michaelbull.result.onOk as onSuccess
import app.state.StateViewModel
import app.usecase.ObserveAppSettingsUseCase
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import pear.artificialintelligence.data.model.service.settings.AppSettings

class OnboardingViewModel(
    private val analytics: Analytics,
    private val getQuizConfigUseCase: GetQuizConfigUseCase,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val observeAppSettings: ObserveAppSettingsUseCase,
    private val getOnboardingStartScreenUseCase: GetOnboardingStartScreenUseCase,
) : StateViewModel<OnboardingViewState, OnboardingAction, OnboardingNavigation>(OnboardingViewState()) {

    private var skipOnboardingForDeeplink: Boolean = false

    init {
        viewModelScope.launch {
            launch {
                // Runs for the scope's lifetime, so later settings changes still redirect
                // Continue.
                observeAppSettings.observe(Unit).filterWithoutNull().collectLatest { settings ->
                    skipOnboardingForDeeplink = settings.skipOnboardingForDeeplink
                }
            }

            launch {
                reduce { copy(isLoading = true) }
                getOnboardingStartScreenUseCase()
                    .onFailure {
                        Logger.error(exception = it, message = "Failure to fetch onboarding start screen data")
                        // On failure loading is cleared but title, image and label keep their
                        // defaults.
                        reduce { copy(isLoading = false) }
                    }
                    .onSuccess { startScreen ->
                        reduce {
                            // Missing fields become empty strings so the state never holds null.
                            copy(
                                isLoading = false,
                                title = startScreen.title.orEmpty(),
                                imageUrl = startScreen.imageUrl.orEmpty(),
                                buttonLabel = startScreen.buttonLabel.orEmpty()
                            )
                        }
                    }
            }
        }
    }

    override suspend fun handleAction(action: OnboardingAction) =
        when (action) {
            is OnboardingAction.Continue ->
                if (skipOnboardingForDeeplink) goToDialogs() else routeToQuiz()
        }

    private suspend fun goToDialogs() {
        sendAction(OnboardingNavigation.GoToDialogs)
    }

    private suspend fun goToPaywall() {
        // If no UUID comes back, nothing is sent and the screen stays put.
        val paywallUuid = addPaywallArgsUseCase(PaywallArgs.Onboarding(null)).valueOrNull() ?: return
        sendAction(OnboardingNavigation.GoToPaywall(uuid = paywallUuid))
    }

    private suspend fun routeToQuiz() {
        // A failed config load is treated like an empty quiz, so it falls through to the paywall;
        // the tracked quiz_id is then null.
        val config = getQuizConfigUseCase().valueOrNull()
        analytics.track(
            mapOf("quiz_id" to config?.versionId)
        )

        when (config?.quizScreenInfoList.isNullOrEmpty()) {
            true -> goToPaywall()
            else -> sendAction(OnboardingNavigation.GoToQuiz)
        }
    }
}
