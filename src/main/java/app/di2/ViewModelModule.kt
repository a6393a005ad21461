package app.di2

import androidx.lifecycle.SavedStateHandle
import app.chat.ChatViewModel
import app.characters.CreateChatUseCase
import app.di.defaultDispatcherQualifier
import app.home.HomeViewModel
import app.chatfeature.ChatFeature
import app.chat.FlagUpdateUseCase
import app.characters.ObserveCharactersUseCase
import app.context.ContextCache
import app.context.ContextStore
import app.files.FileRemoteSource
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
    // The feature flags and the photo upload that only the chat view model asks for.
    factory { SettingsSource(get()) }
    factory { SettingsStore(get()) }
    factory { FileRemoteSource(get(), get()) }
    factory {
        // SavedStateHandle must be supplied by the caller as a parameter; it is not defined in any
        // module here.
        ChatViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            getMessagesUseCase = get<ObserveMessagesUseCase>(),
            sendMessagesUseCase = get<SendTextMessageUseCase>(),
            observeChatsUseCase = get<FetchUseCase>(),
            observeCharactersUseCase = get<ObserveCharactersUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            fetchNextPageMessagesUseCase = get<LoadMessagesUseCase>(),
            observeUserCoinsUseCase = get<LoadUserUseCase>(),
            analytics = get<Analytics>(),
            setMessageReactionsUseCase = get<AddReactionUseCase>(),
            markAsReadUseCase = get<RefreshMessagesUseCase>(),
            setOnboardingShownUseCase = get<UpdateRememberMeUseCase>(),
            getAppSettingsUseCase = get<LoadProfileUseCase>(),
            setNotificationEnabledUseCase = get<FlagUpdateUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeLimitedOfferTimeLeftUseCase = get<ObserveOfferCountdownUseCase>(),
            uploadImageUseCase = get<DownloadFileUseCase>(),
            getPaywallAndProductsUseCase = get<ObserveProductByKeyUseCase>(),
            observeChatCoinsOfferTimeLeftUseCase = get<SessionExpiryUseCase>(),
            getBooleanConfigUseCase = get<FeatureGate>(),
            setChatOfferShownUseCase = get<UpdateNotificationsUseCase>(),
            getChatOfferShownUseCase = get<GetSettingsFlagUseCase>(),
            setMessageUnblurredUseCase = get<RemoveMessagesUseCase>(),
            getChatProPlusOfferShownUseCase = get<GetSettingsHintUseCase>(),
            setChatProPlusOfferShownUseCase = get<UpdateSoundUseCase>(),
            sendRandomMessageUseCase = get<MarkMessageSentUseCase>(),
            sendFeedbackForMessageUseCase = get<SendMessageSafely>(),
            isUnblurByCreditsUseCase = get<SettingsSource>(),
            unblurMessageUseCase = get<ClearHistorySafely>(),
            suggestionsDictionary = get<ContextStore>(),
            messageFeedbackBadReasonsDictionary = get<ContextCache>(),
            enabledUploadingPhotoInChatUseCase = get<SettingsStore>(),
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
