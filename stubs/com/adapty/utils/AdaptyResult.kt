// Stand-in for com.adapty.utils.AdaptyResult (Adapty SDK).
package com.adapty.utils

import com.adapty.errors.AdaptyError

sealed class AdaptyResult<out T> {
    data class Success<out T>(val value: T) : AdaptyResult<T>()
    data class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}
