/*
 * Builds the Koin definitions for analytics and install attribution. The Analytics singleton loads
 * saved app settings synchronously, decides whether to skip tracker setup, then initializes the
 * AppsFlyer SDK in either case with a conversion listener and a deep link handler. Conversion data
 * flows from AppsFlyerListener to Adapty, to Amplitude session properties when Amplitude exists,
 * and back to FeatureChecker as a real-user flag. Deep link results go to SessionManager and, when
 * Amplitude exists, to Amplitude as an event.
 */
package app.di

import android.content.Context
import app.analytics.AmplitudeAnalytics
import app.analytics.AppsFlyerAnalytics
import app.remoteconfig.FeatureChecker
import logging.Logger
import app.paywall2.SessionManager
import com.amplitude.android.Amplitude
import com.amplitude.android.Configuration
import com.amplitude.android.SdkEnvironment
import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.AnalyticsTracker
import com.adapty.Adapty
import com.adapty.errors.AdaptyError
import com.adapty.models.AdaptyAttributionSource
import com.adapty.utils.ErrorCallback
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import kotlinx.coroutines.runBlocking
import org.koin.dsl.module

object AttributionModule {

    val attributionModule =
        module {
            single<Analytics> {
                // runBlocking holds whichever thread first resolves Analytics until the settings
                // load finishes, because the skip decision below needs them before any tracker is
                // built.
                val sessionManager = get<SessionManager>()
                val appSettings = runBlocking {
                    sessionManager.loadAppSettings()
                }
                val featureChecker = get<FeatureChecker>()
                Logger.debug {
                    "last saved realUserId '${appSettings.realUserId}'"
                }
                // Example: isDevEnv false with a valid realUserId gives true, so Amplitude is
                // never created and Analytics gets no trackers.
                val skipConfig = appSettings.isDevEnv || featureChecker.isRealUserIdValid(appSettings.realUserId)
                val amplitude =
                    if (skipConfig) {
                        null
                    } else {
                        createAmplitude(get())
                    }
                // AppsFlyer is set up whatever skipConfig is, so attribution callbacks and deep
                // links keep arriving even when Analytics ends up with an empty tracker list.
                val appsFlyer =
                    initAppsFlyer(
                        get(),
                        amplitude,
                        { isRealUserValid ->
                            featureChecker.setRealUserIdValid(isRealUserValid)
                        },
                        { deepLinkResult ->
                            Logger.debug { "deeplinkResult $deepLinkResult" }
                            sessionManager.onDeepLinkResult(deepLinkResult)
                            // Safe call because amplitude is null whenever configuration was skipped.
                            amplitude?.logEvent(AnalyticsEvent.Deeplink, mapOf("value" to deepLinkResult.deepLink))
                            // Only a FOUND link whose value contains web2app, ignoring case, has
                            // its sub parameter read; a null deepLinkValue makes the check false.
                            if (
                                deepLinkResult.status == DeepLinkResult.Status.FOUND &&
                                deepLinkResult.deepLink.deepLinkValue?.contains("web2app", true) == true
                            ) {
                                val p = deepLinkResult.deepLink.getStringValue("sub")
                                Logger.debug { "deeplink sub $p" }
                            }
                        },
                    )
                if (skipConfig) {
                    Logger.debug { "Dev, skipping anal setup" }
                }
                // When configuration is skipped, the AppsFlyer tracker is left out too, even
                // though its SDK was started above.
                Analytics(
                    if (skipConfig) {
                        emptyList()
                    } else {
                        // amplitude is non-null here because it is null exactly when skipConfig is
                        // true.
                        listOf(amplitude!!, appsFlyer)
                    },
                )
            }

            // Koin resolves get<FeatureChecker>() only when Analytics is first created, so this
            // definition may follow it in the module.
            single<FeatureChecker> { FeatureChecker() }
        }

    private fun createAmplitude(context: Context): AnalyticsTracker {
        val config =
            Configuration(
                apiKey = "YOUR_ANALYTICS_API_KEY",
                context = context,
                isDebuggable = true,
                sdkEnv = SdkEnvironment.DEFAULT,
            )
        val client = Amplitude(config)
        val amplitudeAnalytics = AmplitudeAnalytics(client)
        return amplitudeAnalytics
    }

    /**
     * Attaches the conversion listener at init and subscribes to deep links before start, so
     * neither misses the first callbacks; returns a new AppsFlyerAnalytics for the context.
     */
    private fun initAppsFlyer(
        context: Context,
        amplitude: AnalyticsTracker?,
        isRealUserValid: (Boolean?) -> Unit,
        deepLinkResult: (DeepLinkResult) -> Unit,
    ): AnalyticsTracker {
        AppsFlyerLib.getInstance().setDebugLog(false)
        val conversionListener: AppsFlyerConversionListener =
            AppsFlyerListener(context, amplitude, isRealUserValid)
        AppsFlyerLib.getInstance().init(
            "YOUR_APPSFLYER_DEV_KEY",
            conversionListener,
            context,
        )
        AppsFlyerLib.getInstance().subscribeForDeepLink { result ->
            deepLinkResult.invoke(result)
        }
        // With true, AppsFlyer defers launch reporting until a customer user ID is supplied
        // through its API.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true)
        AppsFlyerLib.getInstance().start(context)
        return AppsFlyerAnalytics(context)
    }

    /**
     * Only successful conversion data is acted on; the other three callbacks just log. With a null
     * amplitude, data still reaches Adapty and FeatureChecker.
     */
    class AppsFlyerListener(
        private val context: Context,
        private val amplitude: AnalyticsTracker?,
        private val isRealUserValid: (Boolean?) -> Unit,
    ) : AppsFlyerConversionListener {

        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
            Logger.debug { "onConversionDataSuccess $conversionData" }
            if (conversionData != null) {
                fun reportAdaptyError(e: AdaptyError?) {
                    e?.let {
                        Logger.error(it) { "error while trying to set attribution from appsflyer to adapty" }
                    }
                }
                // Sends the raw conversion map to Adapty, tagged as AppsFlyer data and keyed by
                // this device's AppsFlyer UID; errors are logged only when non-null.
                Adapty.updateAttribution(
                    attribution = conversionData,
                    source = AdaptyAttributionSource.APPSFLYER,
                    networkUserId = AppsFlyerLib.getInstance().getAppsFlyerUID(context),
                    ErrorCallback { reportAdaptyError(it) },
                )
                amplitude?.setSessionProperties(conversionData)
                // only a non-organic install is reported; anything else passes null
                isRealUserValid.invoke(
                    if ((conversionData["af_status"] as? String)?.lowercase() == "non-organic") true else null,
                )
            } else {
                Logger.warn { "onConversionDataSuccess conversionData is null" }
            }
        }

        override fun onConversionDataFail(errorMessage: String?) {
            Logger.debug { "onConversionDataFail $errorMessage" }
        }

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
            Logger.debug { "onAppOpenAttribution $attributionData" }
        }

        override fun onAttributionFailure(errorMessage: String?) {
            Logger.debug { "onAttributionFailure $errorMessage" }
        }
    }
}
