// Stand-in for com.adapty.models.AdaptyAttributionSource (Adapty SDK).
package com.adapty.models

enum class AdaptyAttributionSource { ADJUST, APPSFLYER, BRANCH, CUSTOM }
