/*
 * Wires the app's use cases, a feature gate and the main view model into a Koin module so callers
 * can get them by type. Every definition is a factory, so each lookup runs its lambda and builds a
 * new object; nothing here is kept as a singleton, and any state these objects share must live in
 * the dependencies they receive. Inside each lambda, get(null, null) resolves a dependency by the
 * constructor parameter's type, with no qualifier and no parameters. Dispatchers are resolved
 * through a qualifier that picks either the IO or the default binding. Resolution is lazy, so a
 * dependency absent from the container surfaces only when a factory that needs it is first
 * resolved, not when the module is built.
 */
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
import app.usecase3.GetPaywallArgsUseCase
import app.usecase3.StartLimitedOfferPaywallUseCase
import app.onboarding.quiz.GetQuizConfigUseCase
import app.subscription.GetBillingStatusUseCase
import app.subscription.GetVendorProductIdUseCase
import app.subscription.ObserveChatSubscriptionUseCase
import app.subscription.ObserveOfferCountdownUseCase
import app.subscription.ObserveProductByKeyUseCase
import app.usecase.ForceNsfwFlowUseCase
import app.usecase.GetRandomSeedUseCase
import app.usecase.GetChatOfferShownUseCase
import app.usecase.GetChatProPlusOfferShownUseCase
import app.usecase.IncrementMessagesSentCountUseCase
import app.usecase.IncrementSessionsCountUseCase
import app.usecase.GetAppSettingsUseCase
import app.usecase.ObserveUserCoinsUseCase
import app.usecase.ObserveAppSettingsUseCase
import app.usecase.FirstLaunchUseCase
import app.usecase.SetForceNsfwUseCase
import app.usecase.SendQuizUseCase
import app.usecase.ObserveChatCoinsOfferTimeLeftUseCase
import app.usecase.SessionStateUseCase
import app.usecase.GenerateNewUserUseCase
import app.usecase.SetChatOfferShownUseCase
import app.usecase.SetChatProPlusOfferShownUseCase
import app.usecase.SetDevEnvUseCase
import app.usecase2.SubscribeChatsChangesUseCase
import app.usecase2.ObserveChatsUseCase
import auth.usecase.CheckLoginStatusUseCase
import auth.usecase.LoadLocationUseCase
import auth.usecase.SignInUseCase
import auth.usecase.SplashDelayUseCase
import auth.usecase.SetOnboardingShownUseCase
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import paywall.FeatureGate

/**
 * Marked internal, so only code in the same Kotlin module can reach these definitions to load
 * them; the object holds nothing but the module value.
 */
internal object AppModuleDefinitions {
    /**
     * The module block runs once, when this property is initialised, and only records the
     * definitions; none of the lambdas below runs until something asks Koin for its type.
     */
    internal val module: Module = module {
        // The first five definitions (location, login status, random seed, sign-in, splash delay)
        // all take the dispatcher chosen by ioDispatcherQualifier(). Swapping that qualifier
        // changes which dispatcher instance these use cases receive without touching their code.
        factory {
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
        // Takes only a dispatcher and no repository, so resolving it depends on no binding other
        // than the IO dispatcher.
        factory {
            SplashDelayUseCase(
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        // From here most use cases get the default dispatcher; ObserveChatSubscriptionUseCase,
        // ObserveProductByKeyUseCase, ObserveUserCoinsUseCase and FirstLaunchUseCase still get the IO
        // one.
        factory {
            // Eight definitions in this module resolve messageRepository: observe, send, next
            // page, reaction, mark as read, unblur, random send and feedback. Whether they share
            // one repository object depends on that type's own binding, because each factory asks
            // the container again.
            ObserveMessagesUseCase(
                messageRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Needs IncrementMessagesSentCountUseCase, which is resolved from its own factory in this
        // module, so each send gets a new counter use case that shares the injected
        // sessionManager.
        factory {
            SendMessagesUseCase(
                messageRepository = get(null, null),
                incrementMessagesSentCountUseCase = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // SubscribeChatsChangesUseCase and ObserveChatsUseCase both resolve chatsRepository with
        // the default dispatcher; ObserveChatSubscriptionUseCase further down resolves the same
        // type but with the IO dispatcher.
        factory {
            SubscribeChatsChangesUseCase(
                chatsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ObserveChatsUseCase(
                chatsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // The character use cases all take the same two arguments: charactersRepository and the
        // default dispatcher. These are fresh, count, observe, list, detail and search.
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
            SetOnboardingShownUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Unlike its neighbours, it takes no dispatcher; it receives analytics, sessionManager and
        // featuresRepository. The bind clause adds IsOnboardingEnableUseCase as a second type for
        // this same definition, so asking for IsOnboardingEnableUseCase also runs this lambda.
        // Because it is a factory, the object handed out under that type is always a new instance,
        // separate from any MainViewModel a caller already holds.
        factory {
            MainViewModel(
                analytics = get(null, null),
                sessionManager = get(null, null),
                featuresRepository = get(null, null)
            )
        } bind IsOnboardingEnableUseCase::class
        // The four offer-shown setters and getters that follow take the identical argument pair,
        // repository and default dispatcher, and differ only in the class built.
        factory {
            SetChatOfferShownUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SetChatProPlusOfferShownUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetChatOfferShownUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GetChatProPlusOfferShownUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // ObserveChatCoinsOfferTimeLeftUseCase is one of several definitions that take
        // appSettingsRepository. The others are the random seed, limited offer paywall, session
        // and message counters, offer countdown and FeatureGate.
        factory {
            ObserveChatCoinsOfferTimeLeftUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Besides the dispatcher, it needs a json instance and featuresNetSource, both resolved by
        // type without a qualifier. The named arguments let the call list them in any order,
        // independent of the constructor's parameter order.
        factory {
            GetQuizConfigUseCase(
                json = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null),
                featuresNetSource = get(null, null)
            )
        }
        factory {
            GetAppSettingsUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            SetDevEnvUseCase(
                repository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            GenerateNewUserUseCase(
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
        // The dispatcher is passed first here, which is harmless because every argument is named.
        // This use case resolves billingRepository with the IO dispatcher, unlike the two billing
        // use cases further down.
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
            ObserveAppSettingsUseCase(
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
        // GetPaywallArgsUseCase and AddPaywallArgsUseCase resolve the same repository type with an
        // unqualified get, each paired with the default dispatcher.
        factory {
            GetPaywallArgsUseCase(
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
        // Alongside the settings repository, it takes a second collaborator through
        // getPaywallAndProductsUseCase. Like every get here, it is looked up by the parameter's
        // type, so changing that parameter's type changes which binding is chosen.
        factory {
            StartLimitedOfferPaywallUseCase(
                appSettingsRepository = get(null, null),
                getPaywallAndProductsUseCase = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            IncrementSessionsCountUseCase(
                appSettingsRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // It is declared after its two consumers, the send and random send use cases. That is fine
        // because Koin finds definitions by type when resolving, not in declaration order. Each
        // send resolves a new instance whose only dependencies are appSettingsRepository and the
        // default dispatcher.
        factory {
            IncrementMessagesSentCountUseCase(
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
            SendQuizUseCase(
                userRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // It lives in the paywall package but is registered like the use cases. featureChecker is
        // also injected into ForceNsfwFlowUseCase and JsonFeatureUseCase, so all three receive
        // whatever the container binds for that type.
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
        // It depends on fileRemoteSource directly rather than on a repository; it is the only
        // definition here that asks for that type.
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
        // The only definition here that combines userRepository and charactersRepository, so both
        // bindings must resolve before it can be built.
        factory {
            SetForceNsfwUseCase(
                userRepository = get(null, null),
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        factory {
            ForceNsfwFlowUseCase(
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
        // Takes sessionManager, the same type MainViewModel receives, paired here with the default
        // dispatcher.
        factory {
            SessionStateUseCase(
                sessionManager = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Shares the json dependency type with GetQuizConfigUseCase; both get whatever the
        // container binds for that type, here alongside featureChecker.
        factory {
            JsonFeatureUseCase(
                featureChecker = get(null, null),
                json = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // GetVendorProductIdUseCase and GetBillingStatusUseCase use billingRepository with the
        // default dispatcher, whereas ObserveProductByKeyUseCase above uses the IO one for the
        // same type.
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
        // Both coupon observers read featuresRepository, the type MainViewModel also receives, and
        // differ only in the class built.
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
        // Takes chatService together with charactersRepository; chatService is requested by no
        // other definition in this module.
        factory {
            CreateChatUseCase(
                chatService = get(null, null),
                charactersRepository = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Resolves IncrementMessagesSentCountUseCase the same way as SendMessagesUseCase; both depend
        // on that factory staying registered.
        factory {
            SendRandomMessageUseCase(
                messageRepository = get(null, null),
                incrementMessagesSentCountUseCase = get(null, null),
                dispatcher = get(defaultDispatcherQualifier(), null)
            )
        }
        // Apart from MainViewModel, this is the only definition without a dispatcher argument; it
        // gets just messageRepository.
        factory {
            SendFeedbackForMessageUseCase(
                messageRepository = get(null, null)
            )
        }
        factory {
            ObserveUserCoinsUseCase(
                repository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
        // Factories are looked up by type rather than by position, so a new definition can be
        // added here or anywhere in the block without reordering the others.
        factory {
            FirstLaunchUseCase(
                repository = get(null, null),
                dispatcher = get(ioDispatcherQualifier(), null)
            )
        }
    }
}
