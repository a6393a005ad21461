// Stand-in for com.adapty.utils.AdaptyLogLevel (Adapty SDK).
package com.adapty.utils

enum class AdaptyLogLevel { NONE, ERROR, WARN, INFO, VERBOSE }
