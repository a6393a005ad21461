// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK): no attribution server, so a started session is an organic
// install with no deep link; a link handed to performOnDeepLinking is found when it has query parameters (with or
// without a deep_link_value) and is read from them; keeps the customer id and the events it is given.
package com.appsflyer

import android.content.Context
import android.content.Intent
import com.appsflyer.deeplink.DeepLink
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import java.util.UUID

class AppsFlyerLib private constructor() {
    private var debugLog = false
    private var devKey: String? = null
    private var conversionListener: AppsFlyerConversionListener? = null
    private var deepLinkListener: DeepLinkListener? = null
    private var waitForCustomerUserId = false
    private var startPending = false
    private var started = false
    private val uid = "${System.currentTimeMillis()}-${UUID.randomUUID().mostSignificantBits.toULong()}"

    var customerUserId: String? = null
        private set
    val loggedEvents = ArrayList<Pair<String, Map<String, Any>?>>()

    fun setDebugLog(enabled: Boolean) {
        debugLog = enabled
    }

    /** As in a new process: no customer id yet, and the session starts again. */
    fun init(devKey: String, listener: AppsFlyerConversionListener?, context: Context): AppsFlyerLib {
        this.devKey = devKey
        conversionListener = listener
        customerUserId = null
        startPending = false
        started = false
        return this
    }

    fun subscribeForDeepLink(listener: DeepLinkListener) {
        deepLinkListener = listener
    }

    fun waitForCustomerUserId(wait: Boolean) {
        waitForCustomerUserId = wait
    }

    /** Starts the session, or, while waiting for a customer user id, once one is set. */
    fun start(context: Context) {
        if (waitForCustomerUserId && customerUserId == null) startPending = true else startSession()
    }

    fun setCustomerIdAndLogSession(id: String, context: Context) {
        customerUserId = id
        if (startPending) {
            startPending = false
            startSession()
        }
    }

    fun getAppsFlyerUID(context: Context): String = uid

    fun logEvent(context: Context, eventName: String, eventValues: Map<String, Any>?) {
        if (started) loggedEvents += eventName to eventValues
    }

    /** The link the app was opened with: FOUND with its query parameters when it names a deep_link_value. */
    fun performOnDeepLinking(intent: Intent, context: Context) {
        val uri = intent.data
        val values = uri?.queryParameterNames.orEmpty().associateWith { uri?.getQueryParameter(it).orEmpty() }
        deepLinkListener?.onDeepLinking(
            if (values.isNotEmpty()) DeepLinkResult(DeepLinkResult.Status.FOUND, DeepLink(values))
            else DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null)
        )
    }

    private fun startSession() {
        if (started) return
        started = true
        // is_first_launch is always true here, even after init again, while the SDK reports true
        // only on the install's first launch.
        conversionListener?.onConversionDataSuccess(mutableMapOf("af_status" to "Organic", "is_first_launch" to true))
        deepLinkListener?.onDeepLinking(DeepLinkResult(DeepLinkResult.Status.NOT_FOUND, null))
    }

    companion object {
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance(): AppsFlyerLib = instance
    }
}
