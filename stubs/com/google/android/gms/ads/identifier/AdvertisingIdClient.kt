// Stand-in for com.google.android.gms.ads.identifier.AdvertisingIdClient (Play services ads identifier): there is no
// advertising id here, so it answers as a device with ad tracking limited does (the all-zero id).
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    /**
     * Any thread works here; Play services throws if this is called on the main thread.
     */
    fun getAdvertisingIdInfo(context: Context) = Info("00000000-0000-0000-0000-000000000000", true)
}
