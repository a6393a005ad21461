/*
 * Builds the subscription status screen: a card with the current subscription level and renewal
 * date, a button that opens an external page for cancelling the subscription, the paywall's
 * product options and a continue button. State comes from a Koin-provided view model, and every
 * user action goes back to it as a PaywallAction through emitEvent. When the view model publishes
 * a PurchaseAction, SubscriptionStatusEvents starts the Adapty purchase and returns its result to
 * the view model as PaywallAction.PurchaseResult, which closes the loop. SubscriptionStatusContent
 * holds no state and only renders its parameters.
 */
package paywall3

import activities.findActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.paywall.PaywallData
import dialogs.composables.CenterTopAppBar
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.NavigationUpButton
import com.adapty.Adapty
import com.adapty.utils.AdaptyResult
import app.ui.SystemBarsEffect as ScreenSetup
import subscriptions.coupon.ui.LoveCouponsRow
import app.paywall3.SubscriptionLevel
import formatting.subscriptionLevelTitle
import app.settings2.openExternalLink
import logging.Logger
import app.ui.state.CouponsOptionUiState
import org.koin.androidx.compose.koinViewModel
import pear.artificialintelligence.R.string as Strings
import app.ui.state.PaywallAction
import app.ui.state.PurchaseAction
import theme.AppTheme

@Composable
fun SubscriptionsStatusScreen(
    navController: NavController
) {
    // The view model comes from Koin, so state and pending actions persist across recompositions
    // of this screen.
    val viewModel: SubscriptionsStatusViewModel = koinViewModel()
    // Each new state emission recomposes the whole screen with fresh level, renewal date and
    // paywall data.
    val state by viewModel.state.collectAsState()
    // The initial value of null means no purchase is pending on first composition, and
    // SubscriptionStatusEvents ignores null.
    val action by viewModel.actionFlow.collectAsState(null)
    val ctx = LocalContext.current

    // Draws nothing and only reacts when the collected action changes, so its position among the
    // other calls does not affect the layout.
    SubscriptionStatusEvents(
        purchaseAction = action,
        onPurchaseResult = {
            viewModel.emitEvent(PaywallAction.PurchaseResult(it))
        }
    )
    // Every callback becomes a view model event. The disable callback is the only one with a
    // direct side effect: it emits CancelSubscriptionOpened first and then opens the external
    // page.
    SubscriptionStatusContent(
        onBackClick = {
            navController.popBackStack()
        },
        onDisableClick = {
            viewModel.emitEvent(PaywallAction.CancelSubscriptionOpened)
            openExternalLink(ctx, "https://support.google.com/googleplay/answer/7018481")
        },
        onContinueClick = {
            viewModel.emitEvent(PaywallAction.PurchaseSelected)
        },
        onPaywallProductClicked = {
            viewModel.emitEvent(PaywallAction.SelectProduct(it))
        },
        subscriptionLevel = state.subscriptionLevel,
        subscriptionInfo = listOf(stringResource(Strings.subscription_info) to state.renewalDate),
        title = state.paywall.title,
        couponsOptions = state.paywall.toCoinItems(),
        selectedProductId = state.paywall.selectedProductId
    )
}

@Composable
fun SubscriptionStatusEvents(
    purchaseAction: PurchaseAction?,
    onPurchaseResult: (AdaptyResult<*>) -> Unit
) {
    val activity = findActivity(LocalContext.current)
    // The effect is keyed on the action, so it restarts only when a different action arrives. A
    // value equal to the current one starts no second purchase.
    LaunchedEffect(purchaseAction) {
        when (purchaseAction) {
            null -> {}
            is PurchaseAction.Purchase -> {
                // Adapty delivers the result through a callback instead of suspending, so the
                // effect block ends as soon as the purchase flow has started.
                Adapty.makePurchase(activity!!, purchaseAction.product, purchaseAction.params) { result ->
                    Logger.log("subscription result $result")
                    // Every purchase result, including success, is forwarded and wrapped as
                    // PaywallAction.PurchaseResult by the caller, so the view model must inspect the
                    // result itself.
                    onPurchaseResult(result)
                }
            }
        }
    }
}

/**
 * Receives all data as parameters and reports clicks through callbacks, so it can be shown with
 * any values without a view model.
 */
@Composable
fun SubscriptionStatusContent(
    onBackClick: () -> Unit,
    onDisableClick: () -> Unit,
    onContinueClick: () -> Unit,
    onPaywallProductClicked: (Int) -> Unit,
    subscriptionLevel: SubscriptionLevel,
    subscriptionInfo: List<Pair<String, String>>,
    title: String,
    couponsOptions: List<CouponsOptionUiState>,
    selectedProductId: String?
) {
    ScreenSetup()
    // The top bar adds status-bar padding and the body adds navigation-bar padding themselves, on
    // top of the padding Scaffold passes for the top bar.
    Scaffold(
        topBar = {
            CenterTopAppBar(
                title = { Text(stringResource(Strings.contents)) },
                modifier = Modifier.fillMaxWidth().statusBarsPadding(),
                navigationIcon = { NavigationUpButton(onBackClick) },
                elevation = 0.dp
            )
        },
        backgroundColor = AppTheme.colors.background
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
        ) {
            // The status card uses rounded 16.dp corners, a surface background and 12.dp spacing
            // between the title and each info row.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(AppTheme.colors.surface)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The level title is inserted into the subscription_level string's placeholder.
                Text(
                    text = stringResource(Strings.subscription_level, subscriptionLevelTitle(subscriptionLevel)),
                    modifier = Modifier.padding(bottom = 4.dp),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.title
                )
                for ((label, value) in subscriptionInfo) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // A weight of 1f makes the label take the width the value leaves over,
                        // which keeps each value at its natural width against the right edge.
                        Text(
                            text = label,
                            modifier = Modifier.weight(1f),
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.body
                        )
                        Text(
                            text = value,
                            modifier = Modifier,
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }
            // The outlined button's label is the act_SubscriptionsStatus text, one space, and the
            // same level title the card shows.
            AppButton(
                modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                onClick = onDisableClick,
                style = ButtonVariant.OutlineLarge
            ) {
                Text(
                    buildString {
                        append(stringResource(Strings.act_SubscriptionsStatus))
                        append(" ")
                        append(subscriptionLevelTitle(subscriptionLevel))
                    }
                )
            }
            // The heading above the product options is the paywall's own title from the view model
            // state.
            Text(
                text = title,
                modifier = Modifier.padding(top = 32.dp),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            // The row reports the clicked option as an Int, which the screen wraps in
            // PaywallAction.SelectProduct.
            LoveCouponsRow(Modifier.padding(top = 8.dp), couponsOptions, onPaywallProductClicked)
            // Clicking only emits PurchaseSelected; the Adapty purchase starts later, once the
            // view model publishes a PurchaseAction.
            AppButton(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                onClick = onContinueClick,
                style = ButtonVariant.PrimaryLarge
            ) {
                // Falls back to the default label when no text is provided
                Text(selectedProductId ?: stringResource(Strings.b_continue))
            }
        }
    }
}

/** The subscription status destination under the name the navigation host calls. */
@Composable
fun subscriptionsStatusScreen(navController: NavController) = SubscriptionsStatusScreen(navController)
