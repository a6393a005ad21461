/*
 * Shows a paywall sheet whose contents depend on the paywall arguments in the view model's state,
 * and sends every user action back to the view model as a PaywallActionResult. The view model
 * replies on actionFlow with a PaywallAction, which PaywallEvent turns into a side effect: an
 * Adapty purchase, navigation, or raising the close-confirmation flag. That flag is local state in
 * PaywallScreen: PaywallEvent sets it and ConfirmCloseDialog clears it on dismiss. Purchase
 * results go back to the view model, so the loop runs UI to view model to effect to view model.
 */
package paywall

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import pear.artificialintelligence.R
import app.paywall3.PaywallArgs
import logging.Logger as AppLog
import app.navigation.navigateToDestination
import app.navigation2.Routes
import app.offer.ui.SpecialOfferCouponsScreen
import app.offer.ui.SpecialOfferSubscriptionScreen
import app.paywall.PaywallAction
import app.paywall.PaywallData
import app.paywall.PaywallActionResult
import app.resources.AppAlertDialog
import app.ui.SystemBarsEffect
import billing.paywall.CoinsPaywall
import billing.paywall.ProPhotoPaywall
import com.adapty.Adapty
import com.adapty.utils.AdaptyResult
import org.koin.androidx.compose.koinViewModel
import paywall2.DefaultPaywall

@Composable
fun PaywallScreen(navController: NavHostController) {
    // Resolved through Koin, so the same view model instance backs every recomposition of this
    // screen.
    val vm = koinViewModel<PaywallViewModel>()

    val state by vm.state.collectAsState()
    // initial = null means PaywallEvent gets no action until the flow first emits; only the latest
    // emission is held.
    val event by vm.actionFlow.collectAsState(initial = null)

    // Plain remember rather than a saveable state, so an open confirmation dialog is not restored
    // if the composable is recreated.
    val showConfirmState = remember { mutableStateOf(false) }

    SystemBarsEffect()

    // Composed before the content so the action effect is registered however the chosen paywall
    // renders.
    PaywallEvent(
        action = event,
        navController = navController,
        onPurchaseResult = { vm.emitEvent(PaywallActionResult.PurchaseResult(it)) },
        onNeedConfirmClose = { showConfirmState.value = true }
    )

    // The restore button is reported as ShowNextPaywall, not as a separate restore action.
    PaywallContent(
        paywallArgs = state.paywallArgs,
        paywallData = state.paywallData,
        isVip = state.isVip,
        timeLeftSeconds = state.limitedOfferTimeSeconds,
        title = state.paywallData.title,
        onPlanSelected = { vm.emitEvent(PaywallActionResult.SelectProduct(it)) },
        onPurchase = { vm.emitEvent(PaywallActionResult.Purchase) },
        onBack = { vm.emitEvent(PaywallActionResult.Skip) },
        onRestore = { vm.emitEvent(PaywallActionResult.ShowNextPaywall) }
    )

    // Back presses go through the view model as Skip rather than popping directly, so it can
    // answer with Close or ConfirmClose.
    BackHandler(enabled = true) { vm.emitEvent(PaywallActionResult.Skip) }

    // Confirming is not handled here but sent as Close; the pop happens only when PaywallEvent
    // receives PaywallAction.Close.
    ConfirmCloseDialog(
        show = showConfirmState.value,
        onDismiss = { showConfirmState.value = false },
        onConfirm = { vm.emitEvent(PaywallActionResult.Close) }
    )
}

@Composable
fun PaywallEvent(
    action: PaywallAction?,
    navController: NavHostController,
    onPurchaseResult: (AdaptyResult<*>) -> Unit = {},
    onNeedConfirmClose: () -> Unit
) {

    // Requires the composition's context to be an Activity, which Adapty.makePurchase needs; any
    // other context makes this cast throw.
    val activity = LocalContext.current as Activity
    // Keyed on the action, so each new action cancels the previous effect and runs its branch
    // once; an action equal to the current one does not restart it.
    LaunchedEffect(action) {

        when (action) {
            is PaywallAction.Purchase ->
                Adapty.makePurchase(
                    activity,
                    action.product,
                    action.params
                ) { result ->
                    AppLog.d("subscription result $result")
                    // The result, success or error, is passed back unchanged and becomes
                    // PaywallActionResult.PurchaseResult in the view model.
                    onPurchaseResult(result)
                }

            is PaywallAction.Close ->
                navController.popBackStack()

            is PaywallAction.GoTo ->
                navController.navigateToDestination(action.route, action.navOptions)

            is PaywallAction.ConfirmClose ->
                onNeedConfirmClose()

            is PaywallAction.ShowPaywall ->
                navController.navigateToDestination(Routes.paywallRoute(action.uuid.toString()))

            // No action has arrived yet, so there is nothing to do.
            null -> {}
        }
    }

}

/**
 * Chooses the paywall layout from the args variant and forwards the callbacks. PaywallScreen never
 * passes isEmbedded, so it is false there; among the branches, only CoinsPaywall receives
 * onRestore, and only the offer screen uses timeLeftSeconds.
 */
@Composable
internal fun PaywallContent(
    paywallArgs: PaywallArgs,
    paywallData: PaywallData,
    isVip: Boolean,
    timeLeftSeconds: Int,
    isEmbedded: Boolean = false,
    title: String,
    onPlanSelected: (Int) -> Unit,
    onPurchase: () -> Unit,
    onBack: () -> Unit,
    onRestore: () -> Unit
) {
    // fillMaxSize comes before paywallScreen, so the dim backdrop covers the whole screen behind
    // the sheet.
    Column(modifier = Modifier.fillMaxSize().paywallScreen()) {

        // Which paywall is shown depends on the paywall args variant; PurchaseResult and EventType
        // render nothing inside the sheet.
        when (paywallArgs) {
            is PaywallArgs.PurchaseResult, is PaywallArgs.EventType -> {}

            is PaywallArgs.CoinsSource, is PaywallArgs.CoinsBalance, is PaywallArgs.CoinsRefill -> CoinsPaywall(
                isVip, paywallData, isEmbedded, onPlanSelected, onPurchase, onBack, onRestore
            )

            is PaywallArgs.BlurredPhoto -> {
                // Shows nothing unless both URLs are non-blank.
                if (paywallArgs.blurUrl.isNotBlank() && paywallArgs.thumbUrl.isNotBlank()) {
                    // Receives the thumbnail URL before the blurred one.
                    ProPhotoPaywall(
                        paywallData,
                        paywallArgs.thumbUrl,
                        paywallArgs.blurUrl, isEmbedded, onPlanSelected, onPurchase, onBack
                    )
                }

            }

            // Offer and Coupons are matched by equality rather than by type, so these variants
            // carry no data.
            PaywallArgs.Offer -> {
                SpecialOfferSubscriptionScreen(
                    onBack = onBack,
                    onPurchase = onPurchase,
                    paywallData = paywallData,
                    timeLeftSeconds = timeLeftSeconds,
                    isEmbedded = isEmbedded
                )
            }

            // Unlike the other screens, this one receives isVip but not isEmbedded.
            PaywallArgs.Coupons -> {
                SpecialOfferCouponsScreen(
                    onCloseClick = onBack,
                    onProductSelect = onPlanSelected,
                    onPurchaseClick = onPurchase,
                    paywallData = paywallData,
                    isVip = isVip
                )
            }

            else -> {
                // Reached by any args variant that none of the branches above matches.
                DefaultPaywall(
                    paywallData,
                    paywallData.title,
                    isEmbedded,
                    onPlanSelected,
                    onPurchase,
                    onBack
                )
            }
        }
    }

}

/**
 * Has no state of its own: visibility and both outcomes belong to the caller.
 */
@Composable
internal fun ConfirmCloseDialog(
    show: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    // Removed from composition while hidden; dismissing only clears the flag, and confirming sends
    // Close without clearing it.
    if (show) {
        AppAlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onConfirm) {
                    Text(stringResource(R.string.exit_dialog_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text(stringResource(R.string.exit_dialog_dismiss))
                }
            },
            title = { Text(stringResource(R.string.exit_dialog_title)) }
        )
    }
}
