// Stand-in for com.appsflyer.deeplink.DeepLinkListener (AppsFlyer SDK).
package com.appsflyer.deeplink

fun interface DeepLinkListener {
    fun onDeepLinking(result: DeepLinkResult)
}
