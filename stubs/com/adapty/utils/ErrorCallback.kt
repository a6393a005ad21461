// Stand-in for com.adapty.utils.ErrorCallback (Adapty SDK): null means success.
package com.adapty.utils

import com.adapty.errors.AdaptyError

fun interface ErrorCallback {
    fun onResult(error: AdaptyError?)
}
