/*
 * One coupon pack offered for purchase, with its quantity, prices, discount, badge, icon plural
 * form and selection state.
 */
package app.ui.state

data class CouponsOptionUiState(
    val quantity: Int,
    val priceWithoutDiscount: Float,
    val realPrice: Float,
    val discountPercent: Float,
    val icon: PluralForm,
    val badge: String,
    val isSelected: Boolean,
    val localizedCurrency: String,
) {
    enum class PluralForm {
        ONE, FEW, MANY
    }
}
