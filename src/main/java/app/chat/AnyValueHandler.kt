/*
 * Adapts a no-argument action to a product callback, running it for any product, null included.
 */
package app.chat

import app.paywall.PaywallProduct

class AnyValueHandler(
  private val action: () -> Unit,
) : (PaywallProduct?) -> Unit {

  override fun invoke(product: PaywallProduct?) {
    action()
  }
}
