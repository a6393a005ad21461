// Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer SDK).
package com.appsflyer

interface AppsFlyerConversionListener {
    fun onConversionDataSuccess(p0: MutableMap<String, Any>?)

    fun onConversionDataFail(p0: String?)

    fun onAppOpenAttribution(p0: MutableMap<String, String>?)

    fun onAttributionFailure(p0: String?)
}
