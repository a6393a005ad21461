/*
 * Runs an onboarding quiz: it holds QuizViewState, turns each QuizAction into a new state through
 * the reduce functions, and emits NavigationEvent values to move forward, go back or open the
 * paywall. Creating it starts three coroutines in viewModelScope: one loads the quiz config, one
 * streams characters into a shuffled partner list, and one watches state to log analytics per
 * step. Moving past the last counted question sends the config and asks for onboarding paywall
 * args that carry the chosen partner. Every navigation decision reads state.value at the moment it
 * runs, so selections must already be stored when it does.
 */
package app.quiz

import model.valueOrNull
import app.onboarding.quiz.GetQuizConfigUseCase
import app.usecase3.AddPaywallArgsUseCase
import analytics.ext.logEvent
import logging.Logger
import app.chat.ChatMappers
import app.chat.FlagUpdateUseCase
import app.chat.SenderRole
import app.state.StateViewModel
import app.usecase.GetAppSettingsUseCase
import app.usecase.SendQuizUseCase
import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.viewModelScope
import app.paywall3.PaywallArgs
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import pear.artificialintelligence.data.model.characters.CharacterRaw
import app.characters.GetFreshCharactersUseCase

class QuizViewModel(
    private val getQuizConfigUseCase: GetQuizConfigUseCase,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val getFreshCharactersUseCase: GetFreshCharactersUseCase,
    private val getAppSettingsUseCase: GetAppSettingsUseCase,
    private val setNotificationEnabledUseCase: FlagUpdateUseCase,
    private val sendQuizUseCase: SendQuizUseCase,
    private val analytics: Analytics
) : StateViewModel<QuizViewState, QuizAction, NavigationEvent>(QuizViewState()) {

    /**
     * The three launches run concurrently, so partners can arrive before or after the config.
     */
    init {
        loadQuizConfig()
        loadFreshCharacters()
        observeQuizState()
    }

    /**
     * Keeps only characters whose characterVariant maps to GIRL or BOY through
     * ChatMappers.genderFromIndex; every other role is dropped.
     */
    private fun filterGirlAndBoyCharacters(characters: Iterable<CharacterRaw>) =
        characters.filter {
            when (ChatMappers.genderFromIndex(it.characterVariant)) {
                SenderRole.GIRL, SenderRole.BOY -> true
                else -> false
            }
        }

    /**
     * currentStep is not advanced here; forward moves only emit NextStep, and the index changes
     * later through PageChanged. With 5 screens, one of them PartnerStart, the count is 4, so on
     * step 3 newIndex 4 matches and the quiz is submitted. With no config the count is null, the
     * comparison fails, and NextStep is sent.
     */
    private suspend fun goToNextQuestion() {
        val newIndex = state.value.currentStep + 1
        // PartnerStart screens are not counted as quiz steps
        if (newIndex == state.value.config?.quizScreenInfoList?.count { it.type != QuizScreenType.PartnerStart }) {
            // Uses the selected partner, or the first one in the list (the one shown) if none is
            // selected; null when partners have not loaded.
            val partner = state.value.partners?.run { find { it.isSelected } ?: firstOrNull() }
            submitCurrentQuiz(partner)
        } else {
            sendNextStep()
        }
    }

    /**
     * Unlike forward moves, going back writes the decremented index straight into state, and
     * leaving step 0 emits NavBack instead.
     */
    private suspend fun goToPreviousQuestion() {
        val newIndex = state.value.currentStep - 1
        if (newIndex < 0) {
            sendAction(NavigationEvent.NavBack)
        } else {
            updateState { copy(currentStep = newIndex) }
        }
    }

    private fun loadQuizConfig() = viewModelScope.launch {
        var config = getQuizConfigUseCase().valueOrNull()
        // A missing or empty config skips the quiz entirely, going straight to submission with no
        // partner; the config is still stored afterwards, even when null.
        if (config == null || config.quizScreenInfoList.isEmpty()) {
            submitCurrentQuiz(null)
        }
        updateState { copy(config = config) }
    }

    private fun loadFreshCharacters() = viewModelScope.launch {
        try {
            // collectLatest cancels work for an older emission when a newer one arrives; failed
            // results are skipped by mapNotNull, and catch logs upstream errors and ends the
            // stream.
            getFreshCharactersUseCase(Unit)
                .catch { e -> Logger.error(e) }
                .mapNotNull { it.valueOrNull() }
                .collectLatest { characters ->
                    val partners = filterGirlAndBoyCharacters(characters)
                        .map { it.toPartnerInfo() }
                    partners.let {
                        if (it.isNotEmpty()) Logger.debug("characters: ${it.size}")
                    }
                    // Each emission replaces the whole partner list in state, together with any
                    // isSelected flags it held before.
                    updateState { copy(partners = partners.shuffled()) }
                }
        } catch (e: Exception) {
            // Reached for exceptions the upstream catch operator does not handle, such as ones
            // thrown inside the collector.
            Logger.error(e, "failed to get characters")
        }
    }

    override suspend fun handleAction(action: QuizAction) {
        when (action) {
            is QuizAction.SelectOption -> {
                updateState { reduceSelectAnswer(action, this) }
                // Single-choice screens advance as soon as an option is picked; other selection
                // types wait for an explicit Next.
                if (action.screen.selectionType == SelectionType.SINGLE) {
                    goToNextQuestion()
                }
            }
            is QuizAction.Back -> goToPreviousQuestion()
            is QuizAction.Next -> goToNextQuestion()
            is QuizAction.SelectPartner -> {
                // The selection must be in state before goToNextQuestion, because submission looks
                // up the selected partner from state.
                selectCharacter(action.partnerInfo)
                goToNextQuestion()
            }
            is QuizAction.ChangeOptionValue -> updateState { reduceChangeOptionValue(action, this) }
            is QuizAction.NotificationPermission -> {
                // A failed settings read yields null, which never equals the Boolean from the
                // action, so the flag is then written and tracked anyway.
                val currentNotificationState = getAppSettingsUseCase(Unit).valueOrNull()?.isNotificationsEnabled
                Logger.debug("last saved notification state $currentNotificationState")
                Logger.debug("action notification state ${action.isEnabled}")
                // The write and its analytics event happen only when the requested value differs
                // from the saved one.
                if (currentNotificationState != action.isEnabled) {
                    setNotificationEnabledUseCase(action.isEnabled)
                    trackNotification(action.isEnabled)
                }
            }
            QuizAction.RequestNotificationPermission ->
                analytics.logEvent(AnalyticsEvent.NotificationAccessRequested)
            is QuizAction.PageChanged -> updateState { reduceUpdateIndex(action, this) }
        }
    }

    private suspend fun submitCurrentQuiz(partner: PartnerInfo?) {
        // The config is sent only when one is present; the paywall request below runs either way.
        state.value.config?.apply {
            sendQuizUseCase(this)
        }

        // Navigation to the paywall happens only when the args use case returns a value; otherwise
        // no event is emitted.
        addPaywallArgsUseCase(PaywallArgs.Onboarding(partnerInfo = partner))
            .valueOrNull()
            ?.also {
                sendAction(NavigationEvent.GoToPaywall(it))
            }
    }

    private fun trackNotification(isEnabled: Boolean) {
        if (isEnabled) {
            analytics.logEvent(AnalyticsEvent.NotificationAccessAccepted)
            return
        }
        analytics.logEvent(AnalyticsEvent.NotificationAccessDenied)
    }

    private suspend fun sendNextStep() {
        sendAction(NavigationEvent.NextStep())
    }

    private fun reduceSelectAnswer(action: QuizAction.SelectOption, viewState: QuizViewState): QuizViewState {
        // selectOption runs only on a loaded config, so with a null config the state keeps null.
        val updatedConfig = viewState.config?.let { config ->
            config.selectOption(action.screen, action.option)
        }
        return viewState.copy(config = updatedConfig)
    }

    /**
     * The logged index is offset by two, so step 0 is reported as QuizOnboardingView(2).
     */
    private fun logQuizEvent(questionIndex: Int, configVersionId: String) {
        analytics.logEvent(
            AnalyticsEvent.QuizOnboardingView(questionIndex + 2),
            mapOf("quiz_id" to configVersionId)
        )
    }

    private fun observeQuizState() = viewModelScope.launch {
        // Only a change of step or of config versionId passes this filter, so option edits and
        // partner updates alone trigger no logging. If partners are still null when a
        // PartnerLoading step is entered, its persona event is not logged later for that step.
        state
            .distinctUntilChanged { old, new ->
                old.currentStep == new.currentStep && old.config?.versionId == new.config?.versionId
            }
            .onEach { state ->
                val screenType = state.currentScreen?.type
                // Partner screens are left out of the per-question view event, and it is logged
                // only when versionId is non-null.
                if (screenType != QuizScreenType.ChoosePartner
                    && screenType != QuizScreenType.PartnerLoading
                    && screenType != QuizScreenType.PartnerStart
                ) {
                    state.config?.run {
                        versionId?.let { logQuizEvent(state.currentStep, it) }
                    }
                }
                if (screenType == QuizScreenType.PartnerLoading) {
                    state.let { value ->
                        val partners = value.partners ?: return@onEach
                        // As in submission, this falls back to the first partner; nothing is
                        // logged while partners are null or empty.
                        val chosen = partners.find { it.isSelected } ?: partners.firstOrNull() ?: return@onEach

                        analytics.logEvent(
                            AnalyticsEvent.QuizOnboardingPersonaReadyView
                        ) {
                            put("persona_id", chosen.id)
                            put("persona", chosen.name)
                        }
                    }
                }
            }
            .launchIn(this)
    }

    private fun reduceChangeOptionValue(action: QuizAction.ChangeOptionValue, viewState: QuizViewState): QuizViewState {
        // Without a config, option value changes are ignored and the state is returned as is.
        val config = viewState.config ?: return viewState
        val changed = config.updateOptionValue(action.screen, action.option, action.value)
        return viewState.copy(config = changed)
    }

    private fun reduceUpdateIndex(action: QuizAction.PageChanged, viewState: QuizViewState): QuizViewState {
        // This is where the step index catches up after a NextStep navigation.
        return viewState.copy(currentStep = action.page)
    }

    private suspend fun selectCharacter(partner: PartnerInfo) = updateState {
        reduceSelectCharacter(partner, this)
    }

    private fun reduceSelectCharacter(partner: PartnerInfo, viewState: QuizViewState): QuizViewState {
        // Marks every partner whose id matches as selected and clears the flag on all others; a
        // null list stays null.
        val items = viewState.partners
            ?.map { it.copy(isSelected = partner.id == it.id) }
        return viewState.copy(partners = items)
    }

}
