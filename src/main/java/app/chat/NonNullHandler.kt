/*
 * Passes a non-null product on to the handler through let and does nothing for null.
 */
package app.chat

import app.paywall.PaywallProduct

class NonNullHandler(
  private val handler: (PaywallProduct) -> Unit,
) : (PaywallProduct?) -> Unit {

  override fun invoke(product: PaywallProduct?) {
    product?.let { handler(it) }
  }
}
