/*
 * Defines the events the app sends to its trackers, each a subclass carrying the fixed name that
 * Analytics.logEvent hands to every tracker. All of them but QuizOnboardingView are singleton
 * objects with no parameters of their own, and QuizOnboardingView puts a screen number into its
 * name, so screen 3 becomes quiz_onboarding_view_3. Subclasses elsewhere, such as those in
 * analytics.events, override params to carry data. Analytics.logEvent joins an event's params with
 * a call's non-null parameters, and on a shared key the call's value wins.
 */
package analytics

/**
 * An analytics event: the name the trackers record, and the parameters the event itself carries.
 */
abstract class AnalyticsEvent(val eventName: String) {

    /**
     * Empty unless a subclass overrides it; Analytics.logEvent adds the caller's parameters after
     * these, so a caller's value replaces the one here under the same key.
     */
    open val params: Map<String, Any> get() = emptyMap()

    /** The event itself, for callers that name it as `Event.instance`. */
    val instance: AnalyticsEvent get() = this

    /**
     * App start and deep links, then the loading of the paywall and its products. Trackers record
     * each string as it stands, so changing one changes what is recorded.
     */
    object AppLaunch : AnalyticsEvent("app_launch")
    object FirstLaunch : AnalyticsEvent("first_launch")
    object Deeplink : AnalyticsEvent("deeplink")
    object AdaptyError : AnalyticsEvent("adapty_error")
    object AdaptyPaywallLoaded : AnalyticsEvent("adapty_paywall_loaded")
    object AdaptyPaywallError : AnalyticsEvent("adapty_paywall_error")
    object AdaptyProductsLoaded : AnalyticsEvent("adapty_products_loaded")
    object AdaptyProductsError : AnalyticsEvent("adapty_products_error")

    /** The number of the onboarding quiz screen goes into the name. */
    class QuizOnboardingView(number: Int) : AnalyticsEvent("quiz_onboarding_view_$number")
    object QuizOnboardingPersonaReadyView : AnalyticsEvent("quiz_onboarding_persona_ready_view")
    object NotificationAccessRequested : AnalyticsEvent("notification_access_requested")
    object NotificationAccessAccepted : AnalyticsEvent("notification_access_accepted")
    object NotificationAccessDenied : AnalyticsEvent("notification_access_denied")

    /**
     * Paywall views, purchase taps, payment outcomes and the subscription cancel tap.
     */
    object PaywallScreenView : AnalyticsEvent("paywall_screen_view")
    object PaywallScreenDismissedInternal : AnalyticsEvent("paywall_screen_dismissed_internal")
    object PaywallPurchaseTap : AnalyticsEvent("paywall_purchase_tap")
    object TapOnboardingPaywallSkip : AnalyticsEvent("tap_onboarding_paywall_skip")
    object StatePaywallPaymentSucceed : AnalyticsEvent("state_paywall_payment_succeed")
    object StatePaywallPaymentFailed : AnalyticsEvent("state_paywall_payment_failed")
    object CancelSubscriptionTap : AnalyticsEvent("cancel_subscription_tap")

    /**
     * Screens and taps on the main tabs and the settings screen.
     */
    object DiscoverScreenView : AnalyticsEvent("discover_screen_view")
    object DiscoverTap : AnalyticsEvent("discover_tap")
    object DiscoverPersonaTap : AnalyticsEvent("discover_persona_tap")
    object DiscoverPersonaLikeTap : AnalyticsEvent("discover_persona_like_tap")
    object DiscoverPersonaDislikeTap : AnalyticsEvent("discover_persona_dislike_tap")
    object DiscoverNoProfilesLeft : AnalyticsEvent("discover_no_profiles_left")
    object DialogsListScreenView : AnalyticsEvent("dialogs_list_screen_view")
    object DialogsListTap : AnalyticsEvent("dialogs_list_tap")
    object DialogTap : AnalyticsEvent("dialog_tap")
    object SubscribeFromMainScreenTap : AnalyticsEvent("subscribe_from_main_screen_tap")
    object SettingsTap : AnalyticsEvent("settings_tap")
    object SettingsScreenView : AnalyticsEvent("settings_screen_view")
    object SubscribeFromSettingsScreenTap : AnalyticsEvent("subscribe_from_settings_screen_tap")

    /**
     * Actions on the chat screen, including coin use and notifications.
     */
    object ChatScreenShown : AnalyticsEvent("chat_screen_shown")
    object MessageSent : AnalyticsEvent("message_sent")
    object RandomMessageTap : AnalyticsEvent("random_message_tap")
    object ReactionTap : AnalyticsEvent("reaction_tap")
    object ShareTap : AnalyticsEvent("share_tap")
    object CarouselButtonTap : AnalyticsEvent("carousel_button_tap")
    object UnblurPhotoTap : AnalyticsEvent("unblur_photo_tap")
    object CoinsTap : AnalyticsEvent("coins_tap")
    object CoinsTapEmpty : AnalyticsEvent("coins_tap_empty")
    object OutOfCoins : AnalyticsEvent("out_of_coins")
    object NoCoinsMessageShown : AnalyticsEvent("no_coins_message_shown")
    object NotificationsEnabled : AnalyticsEvent("notifications_enabled")
    object NotificationsDisabled : AnalyticsEvent("notifications_disabled")
    object FullScreenPhotoView : AnalyticsEvent("full_screen_photo_view")

    /**
     * AnalyticsHelper.logPickerSource picks PhotoFromGallery or PhotoFromCamera from the picker's
     * type and adds source=chat to the event.
     */
    object ShowAttachment : AnalyticsEvent("show_attachment")
    object PhotoFromGallery : AnalyticsEvent("photo_from_gallery")
    object PhotoFromCamera : AnalyticsEvent("photo_from_camera")

    object PersonaEditProfileView : AnalyticsEvent("persona_edit_profile_view")
    object AddFaceTap : AnalyticsEvent("add_face_tap")
    object FinishEditProfileTap : AnalyticsEvent("finish_edit_profile_tap")
}
