/*
 * Forwards a product callback to a handler that takes only non-null products, and ignores null.
 */
package app.chat

import app.paywall.PaywallProduct

class NonNullDispatcher(
  private val handler: (PaywallProduct) -> Unit,
) : (PaywallProduct?) -> Unit {

  override fun invoke(product: PaywallProduct?) {
    if (product != null) handler(product)
  }
}
