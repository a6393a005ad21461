package app.offer.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import kotlin.time.Duration.Companion.minutes
import pear.artificialintelligence.R.drawable as AppIcons

/** Compose lambda singletons for SpecialOfferSubscriptionScreen.kt. */
object OfferScreenSingletons {

    /** The offer's header icon, drawn white. */
    val offerHeaderLambda: @Composable () -> Unit = {
        Icon(painterResource(AppIcons.offerIcon), "", tint = Color.White)
    }

    /** Preview values only: both click handlers do nothing and six minutes are left. */
    val offerPreviewLambda: @Composable () -> Unit = {
        SpecialOfferSubscriptionContent(
            Modifier,
            {},
            {},
            "A GIFT FOR YOU \uD83D\uDC8B",
            "Preview subtitle",
            "29.99",
            "14.99",
            6.minutes.inWholeSeconds.toInt(),
            "Collect",
            0.5F,
            false,
        )
    }
}
