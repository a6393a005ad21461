/*
 * Runs the app's startup setup in onCreate, unless ProcessGuard disables this process: debug-only
 * StrictMode, library setup, Koin, Adapty, Coil and components, in a fixed order. The four lazy
 * fields resolve from Koin on first use, so they are only read inside coroutines launched after
 * startKoin has run. Two coroutines on appScope run in parallel. One gives the same user id to
 * Adapty, Firebase Analytics, Crashlytics and the app's analytics, and stores the push token. The
 * other fetches remote config.
 */
package pear.artificialintelligence

import app.remoteconfig.FeatureChecker
import startup.LibraryInitializer
import logging.Logger as AppLog
import components.ComponentsInitializer
import android.app.Application
import android.os.Build
import android.os.StrictMode
import di.AppModule
import app.paywall2.SessionManager
import app.paywall2.UserRepository
import ui.catalog.AppEnvironment
import appconfig.FallbackPaywalls
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.adapty.Adapty
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyConfig
import com.adapty.utils.AdaptyLogLevel
import com.adapty.utils.FileLocation
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.asDeferred
import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import analytics.AnalyticsEvent
import analytics.Analytics
import logging.Logger
import process.ProcessGuard

class BaseApplication : Application() {
  /**
   * SYNCHRONIZED matters because both appScope coroutines run on Dispatchers.Default and may reach
   * sessionManager at the same time. This way Koin resolves it once and both share one instance.
   */
  private val sessionManager: SessionManager by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
  ) {
    getKoin().get<SessionManager>()
  }
  private val userRepository: UserRepository by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
  ) {
    getKoin().get<UserRepository>()
  }
  private val analyticsLogger: Analytics by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
  ) {
    getKoin().get<Analytics>()
  }
  private val featureChecker: FeatureChecker by lazy(
    LazyThreadSafetyMode.SYNCHRONIZED,
  ) {
    getKoin().get<FeatureChecker>()
  }
  /**
   * SupervisorJob keeps a failure in one launched job from cancelling the other, for example a
   * failing identifyUser coroutine stopping the remote config fetch.
   */
  private val appScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

  override fun onCreate() {
    super.onCreate()
    // In a disabled process none of the setup below runs, Koin included, so the lazy fields cannot
    // be resolved there.
    if (ProcessGuard.isDisabled(this)) return
    this.enableStrictMode()
    this.initLibraries()
    // Koin has to start before identifyUser and bootstrapSession, since their coroutines read the
    // Koin-backed fields. activateAdapty comes before identifyUser, which calls Adapty.identify.
    this.initKoin()
    this.activateAdapty()
    this.identifyUser()
    this.initImageLoader()
    this.bootstrapSession()
    this.initComponents()
  }

  private fun initImageLoader() {
    val imageLoader = ImageLoader.Builder(this)
    val componentsBuilder = ComponentRegistry.Builder()
    // On API 28 and up, ImageDecoderDecoder uses the platform ImageDecoder for animated images.
    // Older devices fall back to Coil's GifDecoder.
    if (Build.VERSION.SDK_INT >= 28) {
      componentsBuilder.add(ImageDecoderDecoder.Factory())
    } else {
      componentsBuilder.add(GifDecoder.Factory())
    }
    imageLoader.components(componentsBuilder.build())
    imageLoader.crossfade(false)
    Coil.setImageLoader(imageLoader.build())
  }

  private fun initKoin() {
    startKoin {
      androidContext(this@BaseApplication)
      modules(AppModule.create())
    }
  }

  private fun initLibraries() = LibraryInitializer.init()

  private fun initComponents() = ComponentsInitializer.init(this)

  private fun enableStrictMode() {
    // Comparing with true treats a null result as not debug, so StrictMode stays off.
    if (AppEnvironment.isDebug() == true) {
      StrictMode.setThreadPolicy(
        StrictMode.ThreadPolicy.Builder()
          .detectDiskReads()
          .detectDiskWrites()
          .detectNetwork()
          .penaltyLog()
          .build(),
      )

      val buildVMPolicy = StrictMode.VmPolicy.Builder()
      buildVMPolicy.detectActivityLeaks()
      buildVMPolicy.detectFileUriExposure()
      buildVMPolicy.detectLeakedClosableObjects()
      buildVMPolicy.detectLeakedRegistrationObjects()
      buildVMPolicy.detectLeakedSqlLiteObjects()
      // This rule kills the process on any cleartext network traffic, not just logs it.
      buildVMPolicy.penaltyDeathOnCleartextNetwork()
      // detectContentUriWithoutPermission only exists from API 26 (O), hence the version check.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        buildVMPolicy.detectContentUriWithoutPermission()
      }
      buildVMPolicy.penaltyLog()
      StrictMode.setVmPolicy(buildVMPolicy.build())
    }
  }

  private fun identifyUser() {
    appScope.launch {
      // This one userId feeds every identity call below, so Adapty, Firebase and analytics all see
      // the same user.
      val userId = sessionManager.initUserId()

      AppLog.debug("userId = $userId")

      Adapty.identify(userId) { error ->
        logSetUserIdResult(error)
      }

      FirebaseAnalytics.getInstance(this@BaseApplication).setUserId(userId)
      FirebaseCrashlytics.getInstance().setUserId(userId)

      // If fetching or saving the token fails, the catch logs the failure and the flow goes on.
      // analyticsLogger.identify still runs, and pushToken keeps its initial value in the debug
      // log.
      var pushToken = ""
      try {
        // asDeferred().await() suspends this coroutine until the Firebase Task completes, instead
        // of blocking a thread.
        val token = FirebaseMessaging.getInstance().token.asDeferred().await()
        pushToken = token
        sessionManager.savePushToken(token)
        userRepository.updatePushToken(token)
      } catch (e: Exception) {
        AppLog.error(e, "failed to obtain push token")
      }

      AppLog.debug("userId = $userId, pushToken = $pushToken")
      analyticsLogger.identify(userId)
    }
  }

  private fun bootstrapSession() {
    appScope.launch {
      // This runs alongside identifyUser, with no ordering between the two coroutines.
      featureChecker.fetchRemoteConfig(sessionManager, analyticsLogger)
    }
  }

  private fun activateAdapty() {
    Adapty.activate(
      applicationContext,
      AdaptyConfig.Builder("YOUR_ADAPTY_PUBLIC_SDK_KEY").build(),
    )

    Adapty.setLogLevel(AdaptyLogLevel.ERROR)

    // The fallback paywalls come from a resource in the app package. The callback's result goes to
    // handleAdaptyError.
    Adapty.setFallbackPaywalls(
      FileLocation.fromResId(this, FallbackPaywalls.resId),
    ) { error ->
      handleAdaptyError(error)
    }

    Adapty.setLogHandler { logLevel: AdaptyLogLevel, message: String ->
      this.logAdaptyMessage(logLevel, message)
    }
  }

  /**
   * ERROR-level Adapty messages become AdaptyError analytics events carrying the text under
   * "message". All other levels only reach the debug log.
   */
  private fun logAdaptyMessage(logLevel: AdaptyLogLevel, message: String) {
    if (logLevel == AdaptyLogLevel.ERROR) {
      analyticsLogger.logEvent(AnalyticsEvent.AdaptyError, mapOf("message" to message))
    } else {
      Logger.debug { message }
    }
  }

  private fun handleAdaptyError(error: AdaptyError?) {
    Logger.error(error) { TAG }
  }

  companion object {
    private const val TAG = "AdaptyError"

    /**
     * It uses no instance state, so it lives in the companion object. It always logs a debug line
     * and logs an error only when error is non-null.
     */
    private fun logSetUserIdResult(error: AdaptyError?) {
      val message = "adapty set userId success? error $error"
      AppLog.debug(message)
      if (error != null) {
        AppLog.error(error, "error while trying to set userId to adapty")
      }
    }
  }
}
