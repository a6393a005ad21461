// Stand-in for com.adapty.errors.AdaptyError / AdaptyErrorCode (Adapty SDK).
package com.adapty.errors

/**
 * Only five codes here; the SDK's AdaptyErrorCode has many more.
 */
enum class AdaptyErrorCode { UNKNOWN, ADAPTY_NOT_INITIALIZED, NO_PRODUCT_IDS_FOUND, BILLING_SERVICE_UNAVAILABLE, DECODING_FAILED }

class AdaptyError(message: String, val adaptyErrorCode: AdaptyErrorCode, cause: Throwable? = null) :
    Exception(message, cause)
