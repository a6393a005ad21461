/*
 * Compose lambdas kept as top-level values: the paywall image, an empty box slot, and a preview of
 * ProPhotoPaywallContent fed fixed sample values.
 */
package billing.paywall

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import app.paywall.Feature
import pear.artificialintelligence.R.drawable as AppIcons
import androidx.compose.foundation.layout.BoxScope

internal val proPhotoPaywallImage: @Composable () -> Unit = {
    Image(
        painter = painterResource(AppIcons.paywallIcon),
        contentDescription = ""
    )
}

/**
 * The empty body means this BoxScope slot adds no content.
 */
internal val proPhotoPaywallEmptyContent: @Composable BoxScope.() -> Unit = {
}

/**
 * The last three arguments have no names, so they bind by parameter position.
 */
internal val proPhotoPaywallPreview: @Composable () -> Unit = {
    ProPhotoPaywallContent(
        onCloseClicked = { },
        photoUrl = "Avery",
        blurUrl = "Rowan",
        onPaywallProductClicked = { },
        onSubscribeClicked = { },
        isVip = true,
        closeAlpha = 0.299f,
        title = "Emery",
        listOf(Feature("Feature 1", "")),
        emptyList(),
        null
    )
}
