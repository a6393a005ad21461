/*
 * Holds and edits one character's profile: the init block loads the stored character edits and the
 * interest config into ProfileEditState, keeps the latest subscription level in a field, and can
 * open the photo picker on its own. User events arrive in handleAction, which updates state
 * through the file-private copy helpers and sends PhotoScreenEvent actions to the screen. Saving
 * and resetting require a paid level; otherwise a paywall is requested and a pending flag is set
 * for the next Resumed event to act on. The originalState snapshot, taken when the loaded state is
 * built, lets BackClicked tell whether anything was edited.
 */
package app.characteredit

import model.OptionalConverter
import app.usecase3.AddPaywallArgsUseCase
import analytics.Analytics
import analytics.AnalyticsEvent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.character.model.CharacterInterest
import app.character.model.EditCharacterParams
import app.state.StateViewModel
import app.paywall3.PaywallArgs
import app.paywall3.SubscriptionLevel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import logging.Logger
import profile.PersonCharacteristic
import profile.PhotoScreenEvent
import profile.ProfileDialog
import profile.ProfileEditState
import profile.ProfileEvent
import app.subscription.ObserveChatSubscriptionUseCase
import usecase.EditCharacterUseCase
import usecase.GetCharacterEditsUseCase
import usecase.GetListOfInterestsConfigUseCase

class CharacterEditViewModel(
    savedStateHandle: SavedStateHandle,
    private val analytics: Analytics,
    private val getCharacterEditsUseCase: GetCharacterEditsUseCase,
    private val editCharacterUseCase: EditCharacterUseCase,
    private val observeSubscriptionLevelUseCase: ObserveChatSubscriptionUseCase,
    private val addPaywallArgsUseCase: AddPaywallArgsUseCase,
    private val getListOfInterestsConfigUseCase: GetListOfInterestsConfigUseCase,
) : StateViewModel<ProfileEditState, ProfileEvent, PhotoScreenEvent>(ProfileEditState()) {

    /**
     * Falls back to -1 when the argument is absent, and that -1 is still passed to the use cases
     * and to the paywall args.
     */
    private val characterId = savedStateHandle.get<Long>("character_id") ?: -1L
    private val chooseAvatar = savedStateHandle.get<Boolean>("choose_avatar") ?: false

    /**
     * Stays null until loading succeeds; until then BackClicked's comparison is always unequal, so
     * it shows the paywall dialog.
     */
    private var originalState: ProfileEditState? = null
    private var pendingSavePaywall = false
    private var pendingResetPaywall = false
    /**
     * Read synchronously by the save, reset and resume branches, so a tap made before the first
     * level is collected is judged against Default.
     */
    private var subscriptionStatus = SubscriptionLevel.Default

    init {
        viewModelScope.launch {
            val characterEdits = getCharacterEditsUseCase(characterId)
            // When no edits come back, the coroutine stops here: the state keeps its initial value
            // and originalState stays null.
            val params = OptionalConverter.getOrNull(characterEdits) ?: return@launch
            Logger.log("data $params ,characterId $characterId")
            // A missing interest config gives an empty list, so the edited character then has no
            // interests at all.
            val listOfInterests = OptionalConverter.getOrNull(getListOfInterestsConfigUseCase(Unit)) ?: emptyList()
            setState { buildState(params, listOfInterests, this) }
        }

        viewModelScope.launch {
            // mapNotNull skips emissions without data, so a failed emission keeps the previous
            // level; collectLatest keeps overwriting the field for the life of the scope.
            observeSubscriptionLevelUseCase(Unit)
                .mapNotNull { OptionalConverter.getDataOrNull(it) }
                .collectLatest { subscriptionStatus = it }
        }

        viewModelScope.launch {
            if (chooseAvatar) {
                // After one second, emits the same event that handleAction answers by logging
                // AddFaceTap and sending ChoosePhoto.
                delay(1000)
                emitEvent(ProfileEvent.OnAttachmentClicked)
            }
        }
    }

    private fun buildState(
        params: EditCharacterParams,
        interestNames: List<String>,
        current: ProfileEditState
    ): ProfileEditState {
        val characterParams = params.characterParams
        val pictureUrl = characterParams?.pictureUrl ?: ""
        // Uses photosUrls when non-empty, else a one-item list with pictureUrl, else an empty
        // list; for example, empty photosUrls and pictureUrl "a" give ["a"].
        val photos = characterParams?.photosUrls
            ?.takeIf { it.isNotEmpty() }
            ?: listOfNotNull(characterParams?.pictureUrl)
        // Interests come only from the config names; a name is enabled when any enabled stored
        // interest shares it, so config ["Art","Gym"] with stored enabled "Gym" yields Art off and
        // Gym on, and stored names missing from the config are dropped.
        val result = current.copy(characterId = characterId, name = characterParams!!.name, bio = characterParams.bio, age = characterParams.age, imageUrl = pictureUrl, photosUrls = photos.toList(),
            interests = interestNames.map {
                CharacterInterest(
                    name = it,
                    isEnabled = characterParams.listOfInterests.filter { it.isEnabled }.map { it.name }.contains(it)
                )
            },
            characteristics = listOf(
                PersonCharacteristic("Horny", characterParams.horny / 10f),
                PersonCharacteristic("Humor", characterParams.humor / 10f),
                PersonCharacteristic("Intrigue", characterParams.intrigue / 10f)
            )
        )
        // The snapshot is normalized so that differences in dialog or buttonEnabled alone do not
        // count as edits.
        originalState = withDefaultState(result)
        return result
    }

    override suspend fun handleAction(action: ProfileEvent) {
        when (action) {
            ProfileEvent.BackClicked -> {
                // Both sides are normalized the same way, so only edited fields such as name, bio,
                // age, photos, interests or sliders make them differ.
                if (withDefaultState(state.value) != originalState) {
                    setState { paywallStatus() }
                } else {
                    setState { saveStatus() }
                    // With no edits, the screen closes without any save call.
                    sendAction(PhotoScreenEvent.Close)
                }
            }

            is ProfileEvent.OnAttachmentSelected -> {
                sendAction(PhotoScreenEvent.CheckPhoto(uri = action.uri))
            }

            is ProfileEvent.AgeChanged -> {
                setState { setAge(action, this) }
            }

            ProfileEvent.OnAttachmentClicked -> {
                analytics.logEvent(AnalyticsEvent.AddFaceTap)
                sendAction(PhotoScreenEvent.ChoosePhoto())
            }

            ProfileEvent.Displayed -> {
                analytics.logEvent(AnalyticsEvent.PersonaEditProfileView)
            }

            ProfileEvent.ResetClicked -> {
                // An unpaid user gets the paywall and a pending reset; a paid user gets the
                // Loading dialog, and the reset itself runs only on DialogConfirmed.
                if (!subscriptionStatus.isPaid) {
                    pendingResetPaywall = true
                    showPaywall()
                } else {
                    setState { loadingStatus() }
                }
            }

            ProfileEvent.DialogConfirmed -> {
                setState { disableButton() }
                // Reads the dialog after disableButton(), which leaves dialog unchanged, so the branch
                // follows the dialog that was showing when the user confirmed.
                when (state.value.dialog) {
                    is ProfileDialog.Paywall -> {
                        setState { paywallWaitStatus() }
                        // Confirming the paywall dialog closes the screen without calling
                        // editCharacterUseCase.
                        sendAction(PhotoScreenEvent.Close)
                    }

                    is ProfileDialog.Loading -> {
                        viewModelScope.launch {
                            // The reset call is built from the character id alone, not from the
                            // edited fields in state.
                            editCharacterUseCase(EditCharacterParams(characterId))
                            setState { dataState() }
                            sendAction(PhotoScreenEvent.Close)
                        }
                    }

                    else -> {}
                }
            }

            ProfileEvent.ResetDismissed -> {
                setState { editedState() }
            }

            ProfileEvent.Resumed -> {
                // Continue the action that was waiting for a subscription
                if (pendingSavePaywall) {
                    pendingSavePaywall = false
                    // A Resumed event is treated as the return from the paywall; the save runs
                    // only if the level collected by then is paid, otherwise the pending flag
                    // is simply dropped.
                    if (subscriptionStatus.isPaid) {
                        setState { disableButton() }
                        viewModelScope.launch {
                            // The params are read from state when the coroutine runs, so they
                            // include every edit made up to this point.
                            editCharacterUseCase(state.value.toEditCharacterParams())
                            sendAction(PhotoScreenEvent.Close)
                        }
                    }
                } else if (pendingResetPaywall) {
                    pendingResetPaywall = false
                    if (subscriptionStatus.isPaid) {
                        // As with a paid ResetClicked, this only shows the Loading dialog and
                        // waits for confirmation.
                        setState { loadingStatus() }
                    }
                }
            }

            is ProfileEvent.NameChanged -> {
                // Input longer than 18 characters is ignored, so the field keeps its previous
                // name.
                if (action.name.length <= 18) {
                    setState {
                        setNameWithValidity(
                            action,
                            this
                        )
                    }
                }
            }

            is ProfileEvent.BioChanged -> {
                // Input longer than 300 characters is ignored in the same way.
                if (action.bio.length <= 300) {
                    setState {
                        setBioWithValidity(
                            action,
                            this
                        )
                    }
                }
            }

            is ProfileEvent.OnAttachmentUploaded -> {
                setState { setImageUrl(action, this) }
            }

            is ProfileEvent.InterestClicked -> {
                // Toggles every interest whose name matches; an unknown name leaves the list
                // unchanged.
                val updatedInterests = state.value.interests.map { config ->
                    when {
                        config.name == action.interest -> config.copy(
                            isEnabled = !config.isEnabled
                        )
                        else -> config
                    }
                }
                setState { setInterests(updatedInterests, this) }
            }

            is ProfileEvent.SliderValueChanged -> {
                Logger.log("slider changed ${action.characteristic.name} ${action.value}")
                // Matches by characteristic name and replaces only the value, keeping list order.
                val updatedCharacteristics = state.value.characteristics.map { config ->
                    when {
                        config.name == action.characteristic.name -> config.copy(
                            value = action.value
                        )
                        else -> config
                    }
                }
                setState { setCharacteristics(updatedCharacteristics, this) }
            }

            ProfileEvent.SaveClicked -> {
                analytics.logEvent(AnalyticsEvent.FinishEditProfileTap)
                if (!subscriptionStatus.isPaid) {
                    // The flag is set before the paywall request, so it stays set even when no
                    // paywall id is returned.
                    pendingSavePaywall = true
                    showPaywall()
                } else {
                    // The button is disabled before the save starts.
                    setState { withButtonDisabled(this) }
                    viewModelScope.launch {
                        editCharacterUseCase(state.value.toEditCharacterParams())
                        sendAction(PhotoScreenEvent.Close)
                    }
                }
            }
        }

    }

    private suspend fun showPaywall() {
        // When no paywall id is produced, nothing is sent and the screen stays as it is.
        val paywallId = OptionalConverter.getOrNull(
            addPaywallArgsUseCase(PaywallArgs.CharacterEdit(characterId = characterId, characterName = state.value.name))
        ) ?: return
        sendAction(PhotoScreenEvent.ShowPaywall(paywallId))
    }

    companion object {
        /**
         * Fixes dialog to Progress and buttonEnabled to false so that comparisons ignore these two
         * fields.
         */
        private fun withDefaultState(
            state: ProfileEditState
        ) = state.copy(dialog = ProfileDialog.Progress, buttonEnabled = false)
    }
}

/**
 * These helpers copy the state parameter, not the receiver; callers pass this for both, so the
 * result is the same.
 */
private fun ProfileEditState.setImageUrl(
    action: ProfileEvent.OnAttachmentUploaded,
    state: ProfileEditState
) = state.copy(imageUrl = action.url)

private fun ProfileEditState.setNameWithValidity(
    action: ProfileEvent.NameChanged,
    state: ProfileEditState
) = state.copy(name = action.name, buttonEnabled = action.name.length >= 2 && state.bio.length >= 2)

private fun ProfileEditState.setBioWithValidity(
    action: ProfileEvent.BioChanged,
    state: ProfileEditState
) = state.copy(bio = action.bio, buttonEnabled = state.name.length >= 2 && action.bio.length >= 2)


private fun ProfileEditState.setInterests(interests: List<CharacterInterest>, state: ProfileEditState) =
    state.copy(interests = interests)

private fun ProfileEditState.setCharacteristics(
    characteristics: List<PersonCharacteristic>,
    state: ProfileEditState
) = state.copy(characteristics = characteristics)

/**
 * Loading is the dialog that makes DialogConfirmed start the reset call.
 */
private fun ProfileEditState.loadingStatus() = copy(dialog = ProfileDialog.Loading)

/**
 * saveStatus, paywallWaitStatus, dataState and editedState all set dialog to Progress, the same
 * value that withDefaultState uses.
 */
private fun ProfileEditState.saveStatus() = copy(dialog = ProfileDialog.Progress)

private fun ProfileEditState.paywallStatus() = copy(dialog = ProfileDialog.Paywall)

private fun ProfileEditState.paywallWaitStatus() = copy(dialog = ProfileDialog.Progress)

private fun ProfileEditState.dataState() = copy(dialog = ProfileDialog.Progress)

private fun ProfileEditState.editedState() = copy(dialog = ProfileDialog.Progress)

private fun ProfileEditState.withButtonDisabled(state: ProfileEditState) = state.copy(buttonEnabled = false)

/**
 * Not an extension, unlike its neighbours; it only copies the age from the event.
 */
private fun setAge(action: ProfileEvent.AgeChanged, state: ProfileEditState) =
    state.copy(age = action.age)

private fun ProfileEditState.disableButton() = copy(buttonEnabled = false)
