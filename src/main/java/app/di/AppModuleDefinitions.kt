package app.di

import app.characters.CharacterCountUseCase
import app.characters.CharacterDetailUseCase
import app.characters.CharacterListUseCase
import app.characters.CharacterSearchUseCase
import app.characters.CreateChatUseCase
import app.characters.GetFreshCharactersUseCase
import app.characters.JsonFeatureUseCase
import app.characters.ObserveCharactersUseCase
import app.chat.FlagUpdateUseCase
import app.coupons.ObservePremiumCouponsUseCase
import app.coupons.ObserveVipCouponsUseCase
import app.main.MainViewModel
import app.messages.AddReactionUseCase
import app.messages.UploadImageUseCase
import app.messages.FetchNextPageMessagesUseCase
import app.messages.SendRandomMessageUseCase
import app.messages.ObserveMessagesUseCase
import app.messages.MarkAsReadUseCase
import app.messages.SetMessageUnblurredUseCase
import app.messages.SendFeedbackForMessageUseCase
import app.messages.SendMessagesUseCase
import app.onboarding.IsOnboardingEnableUseCase
import app.usecase3.AddPaywallArgsUseCase
import app.usecase3.GetSessionUseCase as PaywallArgsUseCase
import app.usecase3.StartLimitedOfferPaywallUseCase
import app.onboarding.quiz.GetQuizConfigUseCase
import app.subscription.GetBillingStatusUseCase
import app.subscription.GetVendorProductIdUseCase
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.FeatureFlagsUseCase
import app.usecase.GetRandomSeedUseCase
import app.usecase.GetSettingsFlagUseCase
import app.usecase.GetSettingsHintUseCase
import app.usecase.IncrementLaunchCountUseCase
import app.usecase.IncrementUsageCountUseCase
import app.usecase.LoadProfileUseCase
import app.usecase.LoadUserUseCase
import app.usecase.ObserveCacheUseCase
import app.usecase.RefreshSessionUseCase
import app.usecase.ResetCharactersUseCase
import app.usecase.SaveUserUseCase
import app.usecase.SessionExpiryUseCase
import app.usecase.SessionStateUseCase
import app.usecase.SyncUserUseCase
import app.usecase.UpdateNotificationsUseCase
import app.usecase.UpdateSoundUseCase
import app.usecase.UpdateVibrationUseCase
import app.usecase2.FetchSuspendUseCase
import app.usecase2.FetchUseCase
import auth.usecase.CheckLoginStatusUseCase
import auth.usecase.LoadLocationUseCase
import auth.usecase.SignInUseCase
import auth.usecase.SplashDelayUseCase
import auth.usecase.UpdateRememberMeUseCase
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import paywall.FeatureGate

/**
 * Koin definitions for the app's use cases. Every entry is a factory, so each get() builds a new
 * instance and nothing here is shared between callers; state that must persist lives in the
 * injected repositories and managers.
 */
internal object AppModuleDefinitions {
    internal val module: Module = module {
        // Each get(null, null) passes no qualifier and no parameters, so the binding is looked up
        // by type alone. Dispatchers are the exception: ioDispatcherQualifier() and
        // defaultDispatcherQualifier() pick among several dispatcher bindings of the same type,
        // and dropping the qualifier would make that lookup ambiguous or fail.
        factory {
            // The first use cases, like LoadLocationUseCase and CheckLoginStatusUseCase, get the
            // IO dispatcher. Changing a qualifier moves that use case's work to another pool
            // without any compile error.
            LoadLocationUseCase(
                locationRepository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        factory {
            CheckLoginStatusUseCase(
                sessionRepository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        factory {
            GetRandomSeedUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        factory {
            SignInUseCase(
                userRepository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        // Only a dispatcher is injected, so this definition needs nothing else from the graph.
        factory {
            SplashDelayUseCase(
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        // From here most use cases get the default dispatcher; ObserveChatSubscriptionUseCase,
        // ObserveProductByKeyUseCase, LoadUserUseCase and RefreshSessionUseCase still get the IO
        // one.
        factory {
            ObserveMessagesUseCase(
                messageRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Needs IncrementLaunchCountUseCase, which is resolved from its own factory in this
        // module, so each send gets a new counter use case that shares the injected
        // sessionManager.
        factory {
            SendMessagesUseCase(
                messageRepository = get(null, null),
                incrementMessagesSentCountUseCase = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            FetchSuspendUseCase(
                chatsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            FetchUseCase(
                chatsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetFreshCharactersUseCase(
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveCharactersUseCase(
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            UpdateRememberMeUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // MainViewModel is registered under its own type and also bound to
        // IsOnboardingEnableUseCase, so a request for IsOnboardingEnableUseCase returns a fresh
        // MainViewModel from this factory. Removing the bind leaves that interface unresolved;
        // adding a second definition for it would clash with this one.
        factory {
            MainViewModel(
                analytics = get(null, null),
                sessionManager = get(null, null),
                appPreferences = get(null, null)
            )
        } bind IsOnboardingEnableUseCase::class
        factory {
            UpdateNotificationsUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            UpdateSoundUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetSettingsFlagUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetSettingsHintUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SessionExpiryUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Uses named arguments, so the order here may differ from the constructor without changing
        // the result.
        factory {
            GetQuizConfigUseCase(
                json = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null),
                featuresNetSource = get(null, null)
            )
        }
        factory {
            LoadProfileUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            UpdateVibrationUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SyncUserUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveChatSubscriptionUseCase(
                chatsRepository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveProductByKeyUseCase(
                dispatcher = get(ioDispatcherQualifier(), null),
                billingRepository = get(null, null)
            )
        }
        factory {
            FetchNextPageMessagesUseCase(
                messageRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            AddReactionUseCase(
                messageRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            MarkAsReadUseCase(
                messageRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveCacheUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            CharacterCountUseCase(
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            FlagUpdateUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            PaywallArgsUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            AddPaywallArgsUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Resolves ObserveProductByKeyUseCase from this module. That dependency runs on the IO
        // dispatcher while this use case gets the default one, so each keeps its own dispatcher.
        factory {
            StartLimitedOfferPaywallUseCase(
                appSettingsRepository = get(null, null),
                getPaywallAndProductsUseCase = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            IncrementUsageCountUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            IncrementLaunchCountUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveOfferCountdownUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SaveUserUseCase(
                userRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // FeatureGate is defined here beside the use cases and needs featureChecker,
        // sessionManager and a dispatcher to be resolvable from the same graph.
        factory {
            FeatureGate(
                featureChecker = get(null, null),
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            CharacterListUseCase(
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            CharacterDetailUseCase(
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            UploadImageUseCase(
                fileRemoteSource = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SetMessageUnblurredUseCase(
                messageRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Needs both userRepository and charactersRepository; resolution fails if either binding
        // is missing from the loaded modules.
        factory {
            ResetCharactersUseCase(
                userRepository = get(null, null),
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            FeatureFlagsUseCase(
                featureChecker = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            CharacterSearchUseCase(
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SessionStateUseCase(
                sessionManager = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Like GetQuizConfigUseCase, this resolves a json instance by type, so only one
        // unqualified binding of that type may exist.
        factory {
            JsonFeatureUseCase(
                featureChecker = get(null, null),
                json = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetVendorProductIdUseCase(
                billingRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetBillingStatusUseCase(
                billingRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObservePremiumCouponsUseCase(
                featuresRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveVipCouponsUseCase(
                featuresRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            CreateChatUseCase(
                chatService = get(null, null),
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Resolves IncrementLaunchCountUseCase the same way as SendMessagesUseCase; both depend
        // on that factory staying registered.
        factory {
            SendRandomMessageUseCase(
                messageRepository = get(null, null),
                incrementMessagesSentCountUseCase = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Takes no dispatcher, unlike its neighbours, so any switching of threads is left to
        // messageRepository or to the caller.
        factory {
            SendFeedbackForMessageUseCase(
                messageRepository = get(null, null)
            )
        }
        factory {
            LoadUserUseCase(
                repository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        factory {
            RefreshSessionUseCase(
                repository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
    }
}
