package app.di2

import androidx.lifecycle.SavedStateHandle
import app.chat.ChatViewModel
import app.characters.CreateChatUseCase
import app.di.defaultDispatcherQualifier
import app.home.HomeViewModel
import app.chat.FlagUpdateUseCase
import app.chat.ObserveCharactersUseCase
import app.chatfeature.ChatFeature
import app.context.ContextCache
import app.context.ContextStore
import app.messages.AddReactionUseCase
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
import paywall.FeatureGate
import app.settings.SettingsSource
import app.settings.SettingsStore
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.GetSettingsFlagUseCase
import app.usecase.GetSettingsHintUseCase
import app.usecase.LoadProfileUseCase
import app.usecase.LoadUserUseCase
import app.usecase.GetRandomSeedUseCase
import app.usecase.ObserveCacheUseCase
import app.usecase.SessionExpiryUseCase
import app.usecase.UpdateNotificationsUseCase
import app.usecase.UpdateSoundUseCase
import analytics.Analytics
import app.usecase2.FetchUseCase
import auth.usecase.UpdateRememberMeUseCase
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
    factory { CreateChatUseCase(get(), get(), get(defaultDispatcherQualifier())) }
    factory {
        HomeViewModel(
            observeCharactersUseCase = get<ObserveCharactersUseCase>(),
            observeChatsUseCase = get<FetchUseCase>(),
            setOnboardingShownUseCase = get<UpdateRememberMeUseCase>(),
            observeUserCoinsUseCase = get<LoadUserUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            analytics = get<Analytics>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeLimitedOfferTimeLeftUseCase = get<ObserveOfferCountdownUseCase>(),
            createChatUseCase = get<CreateChatUseCase>(),
            getAppSettings = get<LoadProfileUseCase>(),
            observeAppSettingsUseCase = get<ObserveCacheUseCase>(),
            getRandomBySessionUseCase = get<GetRandomSeedUseCase>(),
            isUnblurMessageUseCase = get<SettingsSource>(),
        )
    }
}

/**
 * Receiver is unused; it only ties the call to ChatFeature.
 */
fun ChatFeature.viewModelModule(): Module = createViewModelModule()
