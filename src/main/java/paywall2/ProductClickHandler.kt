/*
 * Binds a fixed index to an Int callback and exposes the pair as a no-argument function.
 */
package paywall2

internal class ProductClickHandler(
    private val onClick: (Int) -> Unit,
    private val index: Int
) {
    fun notifyClicked() {
        onClick(index)
    }
}
