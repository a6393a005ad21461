package labels

import androidx.compose.runtime.Composable
import app.paywall3.SubscriptionLevel
import formatting.subscriptionLevelTitle

/** The settings screen's name for the level's title. */
@Composable
fun subscriptionLevelText(level: SubscriptionLevel): String = subscriptionLevelTitle(level)
