/*
 * Turns a paywall's remote config and product list into screen data, and coin products into coupon
 * UI items. Builder gathers the paywall, products and two discounts through chained setters, and
 * build then reads named keys from the config map, falling back to empty or default values for
 * missing keys. Config lists are matched to products by position, so badge, title, coin and sale
 * entries line up with the product at the same index. toCoinItems expects data built with isCoins
 * set to true.
 */
package app.paywall

import logging.logd
import app.ui.state.CouponsOptionUiState
import kotlin.math.roundToInt
import com.adapty.models.AdaptyPaywall
import com.adapty.models.AdaptyPaywallProduct

data class PaywallData(
    val headImage: String = "",
    val title: String = "",
    val features: List<Feature> = emptyList(),
    val paywallProducts: List<PaywallProduct> = emptyList(),
    val closeAlpha: Float = 1f,
    val limitedOfferTimeSeconds: Int = 0,
    val isVip: Boolean = false,
) {

    /**
     * Holds the button text of the first selected product, not an id, and is null when no product
     * is selected.
     */
    val selectedProductId = paywallProducts.firstOrNull { it.isSelected }?.buttonText

    fun toCoinItems(
        doubleCoins: Boolean = false,
    ) = paywallProducts.mapIndexed { index, product ->
        product as PaywallProduct.Coins
        val coins = product.count
        val discount = product.salePercent.toFloat()
        val price = product.product.price.amount.toFloat()
        // Recovers the undiscounted price from the sale price, for example 7.5 at 25 percent gives
        // 7.5 / 0.75 = 10; a discount of 100 divides by zero and yields Infinity.
        val priceWithoutDiscount = price / (1f - discount / 100f)
        CouponsOptionUiState(
            quantity = if (doubleCoins) coins * 2 else coins,
            priceWithoutDiscount = priceWithoutDiscount,
            realPrice = price,
            discountPercent = discount,
            icon = when (index) {
                1 -> CouponsOptionUiState.PluralForm.FEW
                2 -> CouponsOptionUiState.PluralForm.MANY
                else -> CouponsOptionUiState.PluralForm.ONE
            },
            badge = product.bestOfferText,
            isSelected = product.isSelected,
            localizedCurrency = product.product.price.currencySymbol,
        )
    }

    class Builder {

        private var discount = 0
        private var vipDiscount = 0
        /**
         * Both lateinit fields must be set before build, or build throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var paywall: AdaptyPaywall
        private lateinit var products: List<AdaptyPaywallProduct>

        fun setDiscount(discount: Int): Builder {
            this.discount = discount
            return this
        }

        fun setVipDiscount(discount: Int): Builder {
            this.vipDiscount = discount
            return this
        }

        fun setPaywall(paywall: AdaptyPaywall): Builder {
            this.paywall = paywall
            return this
        }

        fun setProducts(products: List<AdaptyPaywallProduct>): Builder {
            this.products = products
            return this
        }

        fun build(
            isCoins: Boolean,
        ): PaywallData {
            // With no remote config, data is null and every value below takes its default.
            val paywallConfig = paywall.remoteConfig
            val data = paywallConfig?.dataMap?.also { data ->
                data.forEach { entry ->
                    logd { "[${entry.key}] = ${entry.value}" }
                }
            }
            val headImage = data?.getDataOrNull("head_image")
                ?: ""
            val badges = data?.getDataOrNull<List<String>>("badges")
                ?: emptyList()
            val buttonTitles = data?.getDataOrNull<List<String>>("main_button_titles")
                ?: emptyList()
            val periods = data?.getDataOrNull<List<String>>("periods")
                ?: emptyList()
            // Config numbers arrive as Double; the offer time is truncated, so 90.7 becomes 90
            // seconds.
            val closeAlpha = data?.getDataOrNull<Double>("close_alpha")?.toFloat() ?: 1f
            val limitedOfferTimeSeconds =
                data?.getDataOrNull<Double>("limited_time_offer_seconds")?.toInt() ?: 0
            val features = data?.getDataOrNull<List<String>>("features")
                ?: emptyList()
            val optionalFeatures =
                data?.getDataOrNull<List<String>>("optional_features")
                    ?: emptyList()
            val icons = data?.getDataOrNull<List<String>>("feature_icons")
                ?: emptyList()
            val title = data?.getDataOrNull("title") ?: ""
            val accessLevel = data?.getDataOrNull<String>("access_level")
            // Only the exact string "vip" counts; a missing key gives false.
            val isVip = accessLevel == "vip"
            // Coin counts are rounded to the nearest whole number, so 99.6 becomes 100.
            val coins = (data?.getDataOrNull<List<Double>>("coins").orEmpty())
                .map {
                    it.roundToInt()
                }
                .also { coins ->
                    logd { "coins count: $coins" }
                }
            val sales = (data?.getDataOrNull<List<Double>>("sales").orEmpty())
                .map {
                    it.roundToInt()
                }
            return PaywallData(
                headImage = headImage,
                title = title,
                features = features.mapIndexed { index, it ->
                    // The last feature is replaced by the first optional one with "___" filled in by the discount
                    val optionalFeature = when (index) {
                        // VIP takes precedence: a VIP paywall uses vipDiscount and ignores
                        // discount. When optionalFeatures is empty, firstOrNull gives null and the
                        // original feature is kept through the elvis below.
                        features.lastIndex -> when {
                            isVip && vipDiscount > 0 -> optionalFeatures.firstOrNull()
                                ?.replace("___", "$vipDiscount")

                            isVip -> it

                            discount > 0 -> optionalFeatures.firstOrNull()
                                ?.replace("___", "$discount")

                            else -> it
                        }

                        else -> null
                    }
                    Feature(
                        optionalFeature ?: it,
                        icons.getOrElse(index) { "" },
                    )
                },
                paywallProducts = products
                    .mapIndexed { index, product ->
                        when {
                            // Selects the first product with a non-blank badge. Badges ["",
                            // "Best", ""] select index 1; with no non-blank badge, -1 is coerced
                            // to 0 and the first product is selected.
                            isCoins -> PaywallProduct.Coins(
                                product,
                                index == (badges.indexOfFirst { it.isNotBlank() }).coerceAtLeast(0),
                                badges.getOrNull(index).orEmpty(),
                                coins.getOrNull(index) ?: 0,
                                sales.getOrNull(index) ?: 0,
                                buttonTitles.getOrNull(index).orEmpty(),
                            )

                            else -> PaywallProduct.Subscription(
                                product,
                                index == 0,
                                badges.getOrNull(index).orEmpty(),
                                buttonTitles.getOrNull(index).orEmpty(),
                                periods.getOrNull(index).orEmpty(),
                            )
                        }
                    },
                closeAlpha = closeAlpha,
                limitedOfferTimeSeconds = limitedOfferTimeSeconds,
                isVip = isVip,
            )
        }
    }
}
