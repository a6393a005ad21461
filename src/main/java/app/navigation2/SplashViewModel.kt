/*
 * Drives the splash screen by starting several independent coroutines in viewModelScope when it is
 * created, with no fixed order among them. One logs launch analytics. One decides whether
 * onboarding counts as shown and which start screen to use, then writes both into SplashViewState.
 * One watches app settings and, once onboarding is marked shown, starts a single retrying
 * character subscription that refreshes chats. Others keep an onboarding paywall observation alive
 * and copy a forced NSFW flag into settings, while paywall navigation goes out as a SplashEvent
 * carrying an id from AddPaywallArgsUseCase.
 */
package app.navigation2

import androidx.lifecycle.viewModelScope
import analytics.Analytics
import analytics.AnalyticsEvent
import app.state.StateViewModel
import app.connectivity.ConnectivityController
import model.Result as LoadState
import model.rethrow
import logging.logDebug
import logging.logError
import app.onboarding.GetOnboardingStartScreenUseCase
import app.onboarding.IsOnboardingEnableUseCase
import paywall.FeatureGate
import app.paywall3.PaywallPlacement
import app.paywall3.PaywallArgs
import app.usecase3.AddPaywallArgsUseCase
import app.usecase3.StartLimitedOfferPaywallUseCase
import app.preload.ImagePreloader
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.ForceNsfwFlowUseCase
import app.characters.GetFreshCharactersUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.ObserveAppSettingsUseCase
import app.usecase.FirstLaunchUseCase
import app.usecase.SetForceNsfwUseCase
import app.usecase2.SubscribeChatsChangesUseCase
import model.valueOrNull as getOrNull
import model.valueOrNull
import com.github.michaelbull.result.annotation.UnsafeResultErrorAccess
import com.github.michaelbull.result.annotation.UnsafeResultValueAccess
import com.github.michaelbull.result.get
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.launch

/**
 * The opt-in allows direct reads of value and error, and each such read below comes right after
 * the matching isOk or isErr check.
 */
@OptIn(UnsafeResultValueAccess::class, UnsafeResultErrorAccess::class)
class SplashViewModel(
    private val getAppSettingsUseCase: GetAppSettingsUseCase,
    private val observeAppSettingsUseCase: ObserveAppSettingsUseCase,
    private val subscribeChatsChanges: SubscribeChatsChangesUseCase,
    private val getFreshCharactersUseCase: GetFreshCharactersUseCase,
    private val getPaywallAndProductsUseCase: ObserveProductByKeyUseCase,
    private val startLimitedOfferPaywallUseCase: StartLimitedOfferPaywallUseCase,
    private val forceNSFWFlowUseCase: ForceNsfwFlowUseCase,
    private val firstLaunchUseCase: FirstLaunchUseCase,
    private val setForceNSFWUseCase: SetForceNsfwUseCase,
    private val getBooleanFromConfigUseCase: FeatureGate,
    private val analytics: Analytics,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val isOnboardingEnableUseCase: IsOnboardingEnableUseCase,
    private val getOnboardingStartScreenUseCase: GetOnboardingStartScreenUseCase,
    private val imageCacheSource: ImagePreloader,
    connectivityController: ConnectivityController,
) : StateViewModel<SplashViewState, SplashAction, SplashEvent>(initialState = SplashViewState()) {
    /**
     * Hands out the flow that was obtained once at construction, so every caller shares the same
     * source.
     */
    fun getConnectionState() = connectionState
    // job to see all new chats and messages
    private var startJob: Job? = null
    private val connectionState =
        connectivityController.observeConnectionState()
    init {
        viewModelScope.launch {
            launch {
                // Both a failed load and a false result skip the FirstLaunch event, because only
                // an exact true passes the check.
                val isFirstLaunch = firstLaunchUseCase.load(Unit)
                if (isFirstLaunch.getOrNull() == true) {
                    analytics.logEvent(AnalyticsEvent.FirstLaunch)
                }
            }
            launch { analytics.logEvent(AnalyticsEvent.AppLaunch) }
        }

        viewModelScope.launch {
            val isOnboardingEnableResult = isOnboardingEnableUseCase()
            if (isOnboardingEnableResult.isOk) {
                val isOnboardingEnable = isOnboardingEnableResult.value
                logDebug { "onboarding is enable $isOnboardingEnable" }
                // The pair is (onboarding already shown, start screen); the first value decides
                // whether the UI still needs to show onboarding.
                val onboardingShownAndScreenId =
                    if (!isOnboardingEnable) {
                        // When onboarding is disabled it is treated as already shown, with no
                        // start screen.
                        true to null
                    } else {
                        val onboardingStartScreen = getOnboardingStartScreenUseCase()
                        if (onboardingStartScreen.isOk) {
                            val screen = onboardingStartScreen.value
                            // Only a screen with an image URL triggers a preload, so the image can
                            // be cached before onboarding displays it.
                            screen.imageUrl?.let {
                                imageCacheSource.preload(arrayOf(it))
                            }
                        }
                        if (onboardingStartScreen.isErr) {
                            onboardingStartScreen.error
                                .logError(message = { "Failure to get onboarding start screen" })
                        }
                        // On error, get() yields null, so the state gets no start screen while the
                        // error has already been logged above.
                        val startScreen = onboardingStartScreen.get()
                        // A failed or missing settings load counts as not shown, so onboarding
                        // will be offered.
                        val onboardingShown = getAppSettingsUseCase.load(Unit)
                            .getOrNull()?.onboardingShown == true
                        onboardingShown to startScreen
                    }
                updateState {
                    copy(
                        isOnboardingShown = onboardingShownAndScreenId.first,
                        onboardingStartScreen = onboardingShownAndScreenId.second,
                    )
                }
            }
            // The fallback when the enable check fails matches the disabled case: onboarding
            // counts as shown and there is no start screen.
            if (isOnboardingEnableResult.isErr) {
                isOnboardingEnableResult.error.logError()
                updateState {
                    copy(
                        isOnboardingShown = true,
                        onboardingStartScreen = null,
                    )
                }
            }
        }

        viewModelScope.launch {
            observeAppSettingsUseCase.observe(Unit)
                .mapNotNull { it.valueOrNull() }
                .collect { data ->
                    if (data.onboardingShown && startJob == null) {
                        startJob = viewModelScope.launch {
                            // Error states are turned into exceptions so that the retry below sees
                            // them, and it resubscribes endlessly because its predicate always
                            // returns true.
                            getFreshCharactersUseCase.observe(Unit)
                                .onEach { state ->
                                    if (state is LoadState.Error) state.rethrow()
                                }
                                // on any error wait 1.5 s and subscribe again
                                .retry {
                                    delay(1500L)
                                    true
                                }
                                .collect { state ->
                                    if (state is LoadState.Succeeded) {
                                        // Each successful emission, including any after a retry,
                                        // triggers another chat-changes load.
                                        subscribeChatsChanges.load(Unit)
                                    }
                                }
                        }
                    }
                }
        }

        viewModelScope.launch {
            // The collected values are only logged, so this collection exists to keep the
            // onboarding placement observed.
            getPaywallAndProductsUseCase.observe(PaywallPlacement.ONBOARDING)
                .collectLatest {
                    logDebug { "loaded $it" }
                }
        }
        handleStartup()
    }

    // applies the forced NSFW flag while the "isSendNSFW" config value is on
    private fun handleStartup() =
        viewModelScope.launch {
            // distinctUntilChanged passes only real flag changes, and collectLatest drops a
            // pending config read if a newer value arrives.
            forceNSFWFlowUseCase.observe(Unit)
                .mapNotNull { it.valueOrNull() }
                .distinctUntilChanged()
                .collectLatest { isForceNSFW ->
                    val isSendNSFW = getBooleanFromConfigUseCase.load("isSendNSFW").getOrNull() ?: false
                    if (isSendNSFW) {
                        setForceNSFWUseCase.load(isForceNSFW)
                    }
                }
        }

    fun requestStartupEvent() {
        viewModelScope.launch {
            // The onboarding paywall is opened with a null argument, and navigation happens only
            // if an id is registered.
            openPaywall(PaywallArgs.Onboarding(null))
        }
    }

    fun showLimitedOfferPaywall() {
        viewModelScope.launch { startLimitedOfferPaywallUseCase.load(Unit) }
    }

    /**
     * No SplashAction is handled; the screen is driven only by the public methods and the init
     * coroutines.
     */
    override suspend fun onAction(action: SplashAction) {
    }

    private suspend fun openPaywall(trigger: PaywallArgs) {
        val uuid = addPaywallArgsUseCase.load(trigger).getOrNull()
        // Without an id there is nothing for the screen to open, so no event is sent.
        uuid ?: return
        sendEvent(SplashEvent.OpenPaywall(uuid))
    }
}
