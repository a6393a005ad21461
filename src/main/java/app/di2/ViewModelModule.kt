package app.di2

import androidx.lifecycle.SavedStateHandle
import app.characteredit.CharacterEditViewModel
import app.characters.CreateChatUseCase
import app.chat.ChatViewModel
import app.chat.FlagUpdateUseCase
import app.chat.ObserveCharactersUseCase
import app.chatfeature.ChatFeature
import app.characters.GetFreshCharactersUseCase
import app.context.ContextCache
import app.context.ContextStore
import app.coupons.ObservePremiumCouponsUseCase
import app.coupons.ObserveVipCouponsUseCase
import app.messages.AddReactionUseCase
import app.onboarding.GetOnboardingStartScreenUseCase
import app.onboarding.OnboardingViewModel
import app.onboarding.quiz.GetQuizConfigUseCase
import app.quiz.QuizViewModel
import app.messages.ClearHistorySafely
import app.messages.DownloadFileUseCase
import app.messages.LoadMessagesUseCase
import app.messages.MarkMessageSentUseCase
import app.messages.ObserveMessagesUseCase
import app.messages.RefreshMessagesUseCase
import app.messages.RemoveMessagesUseCase
import app.messages.SendMessageSafely
import app.messages.SendTextMessageUseCase
import app.usecase3.AddPaywallArgsUseCase
import app.usecase3.GetSessionUseCase
import paywall.FeatureGate
import paywall.PaywallViewModel
import app.settings.SettingsSource
import app.settings.SettingsStore
import app.subscription.GetBillingStatusUseCase
import app.subscription.GetVendorProductIdUseCase
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.GetSettingsFlagUseCase
import app.usecase.GetSettingsHintUseCase
import app.usecase.LoadProfileUseCase
import app.usecase.LoadUserUseCase
import app.usecase.ObserveCacheUseCase
import app.usecase.SaveUserUseCase
import app.usecase.SessionExpiryUseCase
import app.usecase.UpdateNotificationsUseCase
import app.usecase.UpdateSoundUseCase
import analytics.Analytics
import app.usecase2.FetchUseCase
import app.remoteconfig.FeatureChecker
import app.settings2.SettingsViewModel
import app.usecase.SyncUserUseCase
import app.usecase.UpdateVibrationUseCase
import auth.ui.SignInViewModel
import auth.usecase.SignInUseCase
import auth.usecase.UpdateRememberMeUseCase
import characters.paywall.ProfileViewModel
import usecase.EditCharacterUseCase
import usecase.GetCharacterEditsUseCase
import usecase.GetListOfInterestsConfigUseCase
import attachment.AttachmentViewModel
import photo.PhotoViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Factory, not single: each request builds a new ChatViewModel with its own SavedStateHandle.
 */
fun createViewModelModule(): Module = module {
    factory {
        // SavedStateHandle must be supplied by the caller as a parameter; it is not defined in any
        // module here.
        ChatViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            observeMessagesUseCase = get<ObserveMessagesUseCase>(),
            sendTextMessageUseCase = get<SendTextMessageUseCase>(),
            fetchUseCase = get<FetchUseCase>(),
            observeCharactersUseCase = get<ObserveCharactersUseCase>(),
            observeChatSubscriptionUseCase = get<ObserveChatSubscriptionUseCase>(),
            loadMessagesUseCase = get<LoadMessagesUseCase>(),
            loadUserUseCase = get<LoadUserUseCase>(),
            analytics = get<Analytics>(),
            addReactionUseCase = get<AddReactionUseCase>(),
            refreshMessagesUseCase = get<RefreshMessagesUseCase>(),
            updateRememberMeUseCase = get<UpdateRememberMeUseCase>(),
            loadProfileUseCase = get<LoadProfileUseCase>(),
            flagUpdateUseCase = get<FlagUpdateUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeOfferCountdownUseCase = get<ObserveOfferCountdownUseCase>(),
            downloadFileUseCase = get<DownloadFileUseCase>(),
            observeProductByKeyUseCase = get<ObserveProductByKeyUseCase>(),
            sessionExpiryUseCase = get<SessionExpiryUseCase>(),
            featureGate = get<FeatureGate>(),
            updateNotificationsUseCase = get<UpdateNotificationsUseCase>(),
            getSettingsFlagUseCase = get<GetSettingsFlagUseCase>(),
            removeMessagesUseCase = get<RemoveMessagesUseCase>(),
            getSettingsHintUseCase = get<GetSettingsHintUseCase>(),
            updateSoundUseCase = get<UpdateSoundUseCase>(),
            markMessageSentUseCase = get<MarkMessageSentUseCase>(),
            sendMessageSafely = get<SendMessageSafely>(),
            settingsSource = get<SettingsSource>(),
            clearHistorySafely = get<ClearHistorySafely>(),
            contextStore = get<ContextStore>(),
            contextCache = get<ContextCache>(),
            settingsStore = get<SettingsStore>(),
        )
    }
    factory {
        CharacterEditViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            analytics = get<Analytics>(),
            getCharactersEditsUseCase = get<GetCharacterEditsUseCase>(),
            editCharacterUseCase = get<EditCharacterUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            getListOfInterestsConfigUseCase = get<GetListOfInterestsConfigUseCase>(),
        )
    }
    factory {
        ProfileViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            observeCharactersUseCase = get<app.characters.ObserveCharactersUseCase>(),
        )
    }
    factory {
        SettingsViewModel(
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            getAppSettingsUseCase = get<LoadProfileUseCase>(),
            analytics = get<Analytics>(),
            setDevEnvUseCase = get<UpdateVibrationUseCase>(),
            featureChecker = get<FeatureChecker>(),
            getBooleanConfigUseCase = get<FeatureGate>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            generateNewUserUseCase = get<SyncUserUseCase>(),
        )
    }
    factory { SignInViewModel(signInUseCase = get<SignInUseCase>()) }
    factory {
        AttachmentViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            analytics = get<Analytics>(),
        )
    }
    factory { PhotoViewModel(analytics = get<Analytics>()) }
    factory {
        PaywallViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            getPaywallArgsUseCase = get<GetSessionUseCase>(),
            getPaywallAndProductsUseCase = get<ObserveProductByKeyUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            analytics = get<Analytics>(),
            observeCharactersUseCase = get<app.characters.ObserveCharactersUseCase>(),
            observeLimitedOfferTimeLeftUseCase = get<ObserveOfferCountdownUseCase>(),
            getBooleanConfigUseCase = get<FeatureGate>(),
            getCurrentSubscriptionVendorIdUseCase = get<GetVendorProductIdUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            createChatUseCase = get<CreateChatUseCase>(),
            getCouponsOnPremiumSubscribeUseCase = get<ObservePremiumCouponsUseCase>(),
            getCouponsOnVipSubscribeUseCase = get<ObserveVipCouponsUseCase>(),
        )
    }
    factory {
        paywall3.PaywallViewModel(
            analytics = get<Analytics>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            getCurrentSubscriptionAccessLevelUseCase = get<GetBillingStatusUseCase>(),
            getPaywallAndProductsUseCase = get<ObserveProductByKeyUseCase>(),
        )
    }
    factory {
        OnboardingViewModel(
            analytics = get<Analytics>(),
            getQuizConfigUseCase = get<GetQuizConfigUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeAppSettings = get<ObserveCacheUseCase>(),
            getOnboardingStartScreenUseCase = get<GetOnboardingStartScreenUseCase>(),
        )
    }
    factory {
        QuizViewModel(
            getQuizConfigUseCase = get<GetQuizConfigUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            getFreshCharactersUseCase = get<GetFreshCharactersUseCase>(),
            getAppSettingsUseCase = get<LoadProfileUseCase>(),
            setNotificationEnabledUseCase = get<FlagUpdateUseCase>(),
            sendQuizUseCase = get<SaveUserUseCase>(),
            analytics = get<Analytics>(),
        )
    }
}

/**
 * Receiver is unused; it only ties the call to ChatFeature.
 */
fun ChatFeature.viewModelModule(): Module = createViewModelModule()
