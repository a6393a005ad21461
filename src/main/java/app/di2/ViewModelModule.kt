/*
 * Declares how Koin builds each screen's view model, and a few use cases they depend on, all as
 * factory definitions. Every request therefore constructs a fresh instance, while its dependencies
 * keep whatever lifetime their own definitions give them. In named arguments, the explicit type
 * argument of get picks the definition, and that type often differs from the parameter name. No
 * SavedStateHandle is declared in this module, so one must be available to Koin whenever a view
 * model that asks for it is created.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import app.characteredit.CharacterEditViewModel
import app.characters.CreateChatUseCase
import app.chat.ChatViewModel
import app.home.HomeViewModel
import app.chatfeature.ChatFeature
import app.characters.GetFreshCharactersUseCase
import app.context.ContextCache
import app.context.ContextStore
import app.coupons.ObservePremiumCouponsUseCase
import app.coupons.ObserveVipCouponsUseCase
import app.chat.FlagUpdateUseCase
import app.characters.ObserveCharactersUseCase
import app.files.FileRemoteSource
import app.di.ioDispatcherQualifier
import app.messages.AddReactionUseCase
import app.onboarding.GetOnboardingStartScreenUseCase
import app.onboarding.OnboardingViewModel
import app.onboarding.quiz.GetQuizConfigUseCase
import app.quiz.QuizViewModel
import app.messages.UnblurMessageUseCase
import app.messages.UploadImageUseCase
import app.messages.FetchNextPageMessagesUseCase
import app.messages.SendRandomMessageUseCase
import app.messages.ObserveMessagesUseCase
import app.messages.MarkAsReadUseCase
import app.messages.SetMessageUnblurredUseCase
import app.messages.SendFeedbackForMessageUseCase
import app.messages.SendMessagesUseCase
import app.usecase3.AddPaywallArgsUseCase
import app.usecase3.GetPaywallArgsUseCase
import paywall.FeatureGate
import paywall.PaywallViewModel
import app.settings.IsUnblurByCreditsUseCase
import app.settings.EnabledUploadingPhotoInChatUseCase
import app.subscription.GetBillingStatusUseCase
import app.subscription.GetVendorProductIdUseCase
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.GetChatOfferShownUseCase
import app.usecase.GetChatProPlusOfferShownUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.ObserveUserCoinsUseCase
import app.usecase.ObserveAppSettingsUseCase
import app.usecase.SendQuizUseCase
import app.usecase.GetRandomSeedUseCase
import app.usecase.ObserveChatCoinsOfferTimeLeftUseCase
import app.usecase.SetChatOfferShownUseCase
import app.usecase.SetChatProPlusOfferShownUseCase
import analytics.Analytics
import app.usecase2.ObserveChatsUseCase
import app.remoteconfig.FeatureChecker
import app.settings2.SettingsViewModel
import app.usecase.GenerateNewUserUseCase
import app.usecase.SetDevEnvUseCase
import auth.ui.SignInViewModel
import auth.usecase.SignInUseCase
import auth.usecase.SetOnboardingShownUseCase
import characters.paywall.ProfileViewModel
import usecase.EditCharacterUseCase
import usecase.GetCharacterEditsUseCase
import usecase.GetListOfInterestsConfigUseCase
import attachment.AttachmentViewModel
import photo.PhotoViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Nothing below is cached. A type that Koin cannot resolve shows up only when the view model
 * needing it is requested, as a Koin resolution error, not when the module loads.
 */
fun createViewModelModule(): Module = module {
    // The feature flags and the photo upload that only the chat view model asks for.
    factory { IsUnblurByCreditsUseCase(get()) }
    // As a factory, a new instance is built for every definition that asks for it.
    factory { EnabledUploadingPhotoInChatUseCase(get()) }
    factory { FileRemoteSource(get(), get()) }
    factory { UnblurMessageUseCase(get()) }
    // The last argument is the definition registered under ioDispatcherQualifier(), as in the two
    // definitions after it. The other arguments are resolved by the constructor's parameter types.
    factory { GetCharacterEditsUseCase(get(), get(ioDispatcherQualifier())) }
    factory { EditCharacterUseCase(get(), get(), get(ioDispatcherQualifier())) }
    factory { GetListOfInterestsConfigUseCase(get(), get(), get(ioDispatcherQualifier())) }
    // The type argument decides what fills each parameter, so setNotificationEnabledUseCase
    // receives a FlagUpdateUseCase and getBooleanConfigUseCase a FeatureGate. ContextStore and
    // ContextCache are singletons, so every ChatViewModel shares the same two instances.
    factory {
        ChatViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            getMessagesUseCase = get<ObserveMessagesUseCase>(),
            sendMessagesUseCase = get<SendMessagesUseCase>(),
            observeChatsUseCase = get<ObserveChatsUseCase>(),
            observeCharactersUseCase = get<ObserveCharactersUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            fetchNextPageMessagesUseCase = get<FetchNextPageMessagesUseCase>(),
            observeUserCoinsUseCase = get<ObserveUserCoinsUseCase>(),
            analytics = get<Analytics>(),
            setMessageReactionsUseCase = get<AddReactionUseCase>(),
            markAsReadUseCase = get<MarkAsReadUseCase>(),
            setOnboardingShownUseCase = get<SetOnboardingShownUseCase>(),
            getAppSettingsUseCase = get<GetAppSettingsUseCase>(),
            setNotificationEnabledUseCase = get<FlagUpdateUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeLimitedOfferTimeLeftUseCase = get<ObserveOfferCountdownUseCase>(),
            uploadImageUseCase = get<UploadImageUseCase>(),
            getPaywallAndProductsUseCase = get<ObserveProductByKeyUseCase>(),
            observeChatCoinsOfferTimeLeftUseCase = get<ObserveChatCoinsOfferTimeLeftUseCase>(),
            getBooleanConfigUseCase = get<FeatureGate>(),
            setChatOfferShownUseCase = get<SetChatOfferShownUseCase>(),
            getChatOfferShownUseCase = get<GetChatOfferShownUseCase>(),
            setMessageUnblurredUseCase = get<SetMessageUnblurredUseCase>(),
            getChatProPlusOfferShownUseCase = get<GetChatProPlusOfferShownUseCase>(),
            setChatProPlusOfferShownUseCase = get<SetChatProPlusOfferShownUseCase>(),
            sendRandomMessageUseCase = get<SendRandomMessageUseCase>(),
            sendFeedbackForMessageUseCase = get<SendFeedbackForMessageUseCase>(),
            isUnblurByCreditsUseCase = get<IsUnblurByCreditsUseCase>(),
            unblurMessageUseCase = get<UnblurMessageUseCase>(),
            suggestionsDictionary = get<ContextStore>(),
            messageFeedbackBadReasonsDictionary = get<ContextCache>(),
            enabledUploadingPhotoInChatUseCase = get<EnabledUploadingPhotoInChatUseCase>(),
        )
    }
    // The two use cases with the ioDispatcherQualifier dependency, declared above, are factories,
    // so each CharacterEditViewModel gets fresh copies of them.
    factory {
        CharacterEditViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            analytics = get<Analytics>(),
            getCharacterEditsUseCase = get<GetCharacterEditsUseCase>(),
            editCharacterUseCase = get<EditCharacterUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            getListOfInterestsConfigUseCase = get<GetListOfInterestsConfigUseCase>(),
        )
    }
    // app.characters.ObserveCharactersUseCase is written out in full but is the same type as the
    // imported name, so it resolves to the same definition.
    factory {
        ProfileViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            observeCharactersUseCase = get<app.characters.ObserveCharactersUseCase>(),
        )
    }
    // Takes no SavedStateHandle, so it can be created where none is available.
    factory {
        SettingsViewModel(
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            getAppSettingsUseCase = get<GetAppSettingsUseCase>(),
            analytics = get<Analytics>(),
            setDevEnvUseCase = get<SetDevEnvUseCase>(),
            featureChecker = get<FeatureChecker>(),
            getBooleanConfigUseCase = get<FeatureGate>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            generateNewUserUseCase = get<GenerateNewUserUseCase>(),
        )
    }
    factory { SignInViewModel(signInUseCase = get<SignInUseCase>()) }
    // Needs only a SavedStateHandle and Analytics, both resolved at creation time.
    factory {
        AttachmentViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            analytics = get<Analytics>(),
        )
    }
    factory { PhotoViewModel(analytics = get<Analytics>()) }
    // The parameter names differ from the types: getCurrentSubscriptionVendorIdUseCase receives
    // GetVendorProductIdUseCase, and the two coupon parameters receive the premium and VIP coupon
    // use cases.
    factory {
        PaywallViewModel(
            savedStateHandle = get<SavedStateHandle>(),
            getPaywallArgsUseCase = get<GetPaywallArgsUseCase>(),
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
    // Written with its package because this view model is not imported.
    // getCurrentSubscriptionAccessLevelUseCase receives a GetBillingStatusUseCase.
    factory {
        paywall3.SubscriptionsStatusViewModel(
            analytics = get<Analytics>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            getCurrentSubscriptionAccessLevelUseCase = get<GetBillingStatusUseCase>(),
            getPaywallAndProductsUseCase = get<ObserveProductByKeyUseCase>(),
        )
    }
    // GetOnboardingStartScreenUseCase is bound in the domain module to the singleton
    // FetchOnboardingStartScreen, so every OnboardingViewModel shares that one instance.
    factory {
        OnboardingViewModel(
            analytics = get<Analytics>(),
            getQuizConfigUseCase = get<GetQuizConfigUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeAppSettings = get<ObserveAppSettingsUseCase>(),
            getOnboardingStartScreenUseCase = get<GetOnboardingStartScreenUseCase>(),
        )
    }
    // setNotificationEnabledUseCase receives FlagUpdateUseCase, the same type ChatViewModel gets
    // for its parameter of that name.
    factory {
        QuizViewModel(
            getQuizConfigUseCase = get<GetQuizConfigUseCase>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            getFreshCharactersUseCase = get<GetFreshCharactersUseCase>(),
            getAppSettingsUseCase = get<GetAppSettingsUseCase>(),
            setNotificationEnabledUseCase = get<FlagUpdateUseCase>(),
            sendQuizUseCase = get<SendQuizUseCase>(),
            analytics = get<Analytics>(),
        )
    }
    // These arguments are positional and carry no type arguments, so Kotlin infers each get() from
    // the constructor parameter at that position. Reordering or retyping those parameters changes
    // what is resolved without any compile error, provided every new type is registered.
    factory { app.navigation2.SplashViewModel(get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    // IsUnblurByCreditsUseCase is a factory declared above, so HomeViewModel gets its own instance
    // rather than the one ChatViewModel holds. getRandomBySessionUseCase is filled with
    // GetRandomSeedUseCase.
    factory {
        HomeViewModel(
            observeCharactersUseCase = get<ObserveCharactersUseCase>(),
            observeChatsUseCase = get<ObserveChatsUseCase>(),
            setOnboardingShownUseCase = get<SetOnboardingShownUseCase>(),
            observeUserCoinsUseCase = get<ObserveUserCoinsUseCase>(),
            observeSubscriptionLevelUseCase = get<ObserveChatSubscriptionUseCase>(),
            analytics = get<Analytics>(),
            addPaywallArgsUseCase = get<AddPaywallArgsUseCase>(),
            observeLimitedOfferTimeLeftUseCase = get<ObserveOfferCountdownUseCase>(),
            createChatUseCase = get<CreateChatUseCase>(),
            getAppSettings = get<GetAppSettingsUseCase>(),
            observeAppSettingsUseCase = get<ObserveAppSettingsUseCase>(),
            getRandomBySessionUseCase = get<GetRandomSeedUseCase>(),
            isUnblurByCreditsUseCase = get<IsUnblurByCreditsUseCase>(),
        )
    }
}

/**
 * The ChatFeature receiver is not used; each call builds a new module with the same definitions.
 */
fun ChatFeature.viewModelModule(): Module = createViewModelModule()
