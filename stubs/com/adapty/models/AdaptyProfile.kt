// Stand-in for com.adapty.models.AdaptyProfile (Adapty SDK): the user's access levels.
package com.adapty.models

/**
 * Lacks the SDK profile's subscriptions and custom attributes.
 */
data class AdaptyProfile(
    val profileId: String,
    val customerUserId: String?,
    val accessLevels: Map<String, AccessLevel>,
) {
    data class AccessLevel(
        val id: String,
        val isActive: Boolean,
        val vendorProductId: String,
        val activatedAt: String,
        val renewedAt: String?,
        val expiresAt: String?,
        val willRenew: Boolean,
    )
}
