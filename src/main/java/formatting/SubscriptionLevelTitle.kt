package formatting

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.paywall3.SubscriptionLevel
import pear.artificialintelligence.R.string as Strings

/** The name of a subscription level as the user reads it. */
@Composable
fun subscriptionLevelTitle(level: SubscriptionLevel): String = stringResource(
    when {
        // VIP is checked before paid, so a level that is both reads as VIP.
        level.isVip -> Strings.subscription_level_vip
        level.isPaid -> Strings.subscription_level_premium
        else -> Strings.subscription_level_free
    }
)
