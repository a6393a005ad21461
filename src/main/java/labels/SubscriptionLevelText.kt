package labels

import androidx.compose.runtime.Composable
import app.paywall3.EventParams
import formatting.subscriptionLevelTitle

/** The settings screen's name for the level's title. */
@Composable
fun subscriptionLevelText(level: EventParams): String = subscriptionLevelTitle(level)
