/*
 * Holds the settings screen state and turns screen events into state updates, analytics events and
 * navigation actions. On creation it starts two coroutines: one mirrors the subscription level
 * into state, the other loads app settings once. That load sets the user id, whether the dev UI is
 * visible and which environment entry is selected, and it records the loaded dev flag. Saving an
 * environment compares the selected entry with that recorded flag, applies it, can create a new
 * user, and then sends Reset.
 */
package app.settings2

import analytics.Analytics
import analytics.AnalyticsEvent
import app.remoteconfig.FeatureChecker
import logging.Logger
import app.usecase3.AddPaywallArgsUseCase
import app.state.StateViewModel
import app.subscription.ObserveChatSubscriptionUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.SetDevEnvUseCase
import app.usecase.GenerateNewUserUseCase
import app.settings2.ScreenEvent.Displayed as DisplayedEvent
import app.settings2.ScreenEvent.EnvSelected as EnvSelectedEvent
import app.settings2.ScreenEvent.GetPremiumClicked as GetPremiumClickedEvent
import app.settings2.ScreenEvent.SaveEnvClicked as SaveEnvClickedEvent
import app.settings2.ScreenEvent.SubscriptionStatusClicked as SubscriptionStatusClickedEvent
import app.settings2.SettingsEvent.OpenScreen
import app.settings2.SettingsEvent.Reset
import app.settings2.SettingsEvent.Subscriptions as OpenSubscriptionStatus
import androidx.lifecycle.viewModelScope
import com.google.firebase.installations.FirebaseInstallations
import app.paywall3.PaywallArgs
import model.valueOrNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import paywall.FeatureGate

class SettingsViewModel(
    private val observeSubscriptionLevelUseCase: ObserveChatSubscriptionUseCase,
    private val getAppSettingsUseCase: GetAppSettingsUseCase,
    private val analytics: Analytics,
    private val setDevEnvUseCase: SetDevEnvUseCase,
    private val featureChecker: FeatureChecker,
    private val getBooleanConfigUseCase: FeatureGate,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val generateNewUserUseCase: GenerateNewUserUseCase
) : StateViewModel<SettingsViewState, ScreenEvent, SettingsEvent>(SettingsViewState()) {

    // Dev environment flag as last loaded from the app settings
    private var loadedIsDevEnv = false

    init {
        viewModelScope.launch {
            // Runs for the whole life of the view model scope; emissions that do not unwrap to a
            // value are dropped, so the last known level stays in state.
            observeSubscriptionLevelUseCase(Unit)
                .mapNotNull { it.valueOrNull() }
                .collect { level -> setState { copy(subscriptionLevel = level) } }
        }

        viewModelScope.launch {
            getAppSettingsUseCase(Unit).valueOrNull()?.also { settings ->
                val isDevUIVisible = featureChecker.isDevUser(settings.realUserId)
                // Marks the entry whose isDev matches the loaded flag. For example, with isDevEnv
                // true the dev entry becomes selected and the production entry unselected.
                val envs = state.value.envs.toMutableList().map { it.copy(isSelected = it.isDev == settings.isDevEnv) }
                setState {
                    copy(
                        userId = settings.realUserId,
                        envs = envs,
                        isDevUIVisible = isDevUIVisible
                    )
                }
                // Set only after a successful load; until then SaveEnvClicked compares against
                // false.
                loadedIsDevEnv = settings.isDevEnv
            }
        }
    }

    private var userId = ""


    private suspend fun openPaywall(args: PaywallArgs) {

        // The paywall is opened only when the paywall args result unwraps to a value; otherwise
        // nothing is sent.
        addPaywallArgsUseCase(args).valueOrNull()?.also { paywallId ->
            sendAction(OpenScreen(paywallId))
        }

    }


    override suspend fun handleAction(action: ScreenEvent) {
        when (action) {
            DisplayedEvent -> {
                analytics.logEvent(AnalyticsEvent.SettingsScreenView)
            }

            GetPremiumClickedEvent -> subscribe()
            is EnvSelectedEvent -> {
                // Selects every entry equal to action.env and unselects all others, so only the
                // state changes until a save.
                val envs = state.value.envs.map { env -> env.copy(isSelected = env == action.env) }
                setState { copy(envs = envs) }
            }
            is SaveEnvClickedEvent -> {
                // When no entry is selected, the save is ignored.
                val newEnv = state.value.envs.firstOrNull { it.isSelected } ?: return
                // Nothing to apply when the environment is unchanged and no new user is requested
                if (newEnv.isDev == loadedIsDevEnv && !action.withNewUser) return
                // Launched separately, so handleAction returns before the environment is applied.
                viewModelScope.launch {
                    setDevEnvUseCase(newEnv.isDev)
                    if (action.withNewUser) {
                        generateNewUserUseCase(Unit)
                        // A failed deletion is only logged, and the environment change and Reset
                        // still go ahead.
                        try {
                            FirebaseInstallations.getInstance().delete().await()
                        } catch (e: Exception) {
                            Logger.error(e, "failed to delete firebase id")
                        }
                    }
                    // Waits 300 ms after the writes before sending Reset.
                    delay(300)
                    sendAction(Reset)
                }
            }
            SubscriptionStatusClickedEvent -> sendAction(OpenSubscriptionStatus)
        }
    }

    private suspend fun subscribe() {
        analytics.logEvent(AnalyticsEvent.SubscribeFromSettingsScreenTap)
        openPaywall(PaywallArgs.Anonymous)
    }

}
