// Stand-in for com.adapty.models.AdaptyConfig (Adapty SDK).
package com.adapty.models

class AdaptyConfig private constructor(val apiKey: String) {
    /**
     * Only the key is kept; the SDK's builder has further options.
     */
    class Builder(private val apiKey: String) {
        fun build() = AdaptyConfig(apiKey)
    }
}
