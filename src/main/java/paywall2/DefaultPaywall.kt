/*
 * Draws a full-screen paywall from PaywallData inside one ConstraintLayout and hands each child's
 * placement to small constraint helpers in this package. The lower stack is built from the bottom
 * up. The purchase button column sits on the parent's bottom, the products sit above it, the
 * features sit above the products and the title sits above the features. The header image spans
 * the top, and the close button overlays its top-start corner. Product taps reach the caller as a
 * list index through ProductClickHandler, while the purchase and close callbacks pass straight
 * through. PaywallFeatures renders the feature list as rows of an icon and text.
 */
package paywall2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import pear.artificialintelligence.R
import app.paywall.Feature
import app.paywall.PaywallData
import app.paywall.PaywallProduct
import billing.paywall.PaywallItem
import coil3.compose.AsyncImage
import theme.AppTheme

@Composable
internal fun DefaultPaywall(
    paywall: PaywallData,
    buttonText: String?,
    isLoading: Boolean,
    onPaywallProductClicked: (Int) -> Unit,
    onPurchaseClicked: () -> Unit,
    onCloseClicked: () -> Unit
) {
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {

        // All references are created up front, so a child can link to one declared later, as the
        // title does with featuresRef.
        val (closeRef, headRef, contentRef, buttonRef, productsRef, featuresRef, titleRef) = createRefs()
        // The guideline sits at 23% of the layout's height, so a 1000 px tall layout places it 230
        // px from the top.
        val topGuideline = createGuidelineFromTop(0.23f)
        // The bundled drawable is the image when no URL is given and also the error image when
        // loading the URL fails.
        val fallbackPainter = painterResource(R.drawable.paywall_head)

        // A headImage that is empty or only whitespace skips network loading and shows the bundled
        // drawable, cropped to fill its bounds.
        if (paywall.headImage.isNotBlank()) {
            AsyncImage(
                model = paywall.headImage,
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(headRef) { TitleConstraints.constrain(this) },
                error = fallbackPainter
            )
        } else {
            Image(
                painter = fallbackPainter,
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(headRef) { SubtitleConstraints.constrain(this) },
                contentScale = ContentScale.Crop
            )
        }

        // Opacity comes from paywall.closeAlpha, but an alpha of 0 only hides the button and does
        // not stop it from receiving clicks.
        IconButton(
            modifier = Modifier
                .alpha(paywall.closeAlpha)
                .constrainAs(closeRef) { PriceConstraints(headRef).constrain(this) },
            onClick = onCloseClicked
        ) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }

        // Gradient fading the lower part of the header image into the background
        Box(
            modifier = Modifier
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            AppTheme.colors.background,
                        )
                    )
                )
                .constrainAs(contentRef) {
                    // The gradient's height is whatever lies between the 23% guideline and the
                    // header's bottom edge, at the parent's full width.
                    ButtonConstraints(topGuideline, headRef).constrain(this)
                }
        )

        // The title's bottom rests on the top of the features column, which makes the title the
        // highest item in the bottom-anchored stack.
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .constrainAs(titleRef) { CaptionConstraints(featuresRef).constrain(this) },
            text = paywall.title,
            color = AppTheme.colors.textPrimary,
            style = AppTheme.typography.title,
        )

        // The features column sits directly above the product list and is start-aligned to the
        // parent.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .constrainAs(featuresRef) { BadgeConstraints(productsRef).constrain(this) },
        ) {
            PaywallFeatures(paywall.features, color = AppTheme.colors.textPrimary)
        }

        Column(
            modifier = Modifier
                .padding(16.dp)
                .constrainAs(productsRef) { LabelConstraints(buttonRef).constrain(this) },
        ) {
            // Each product becomes a PaywallItem whose click reports its list position. Every
            // entry must be a PaywallProduct.Subscription, or the cast throws during composition.
            paywall.paywallProducts.forEachIndexed {index, paywallProduct ->
                PaywallItem(
                    item = paywallProduct as PaywallProduct.Subscription,
                    onClicked = ProductClickHandler(
                        index = index,
                        onClick = onPaywallProductClicked
                    )::notifyClicked
                )
            }
        }

        // Only the bottom edge is linked here, so this column's content height decides where the
        // products, features and title land above it.
        Column(
            modifier = Modifier
                .constrainAs(buttonRef) { IconConstraints.constrain(this) },
        ) {
            // The third argument is the inverse of isLoading, so it is false while a load is in
            // progress.
            paywallButtonWithCancelAndTerms(
                onPurchaseClicked, buttonText, !isLoading
            )
        }

    }
}

/**
 * Lays the features out top to bottom, one row per entry in list order, each row padded 4 dp
 * vertically. An empty list yields an empty column.
 */
@Composable
fun PaywallFeatures(features: List<Feature>, color: Color) {
    Column(
        verticalArrangement = Arrangement.Top,
         horizontalAlignment =  Alignment.Start,
    ) {
        features.forEach { feature ->
            Row(
                modifier = Modifier.padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // feature.iconUrl is loaded as the icon's image source; a blank iconUrl drops both the
                // icon and its spacer so text aligns to the start.
                if (feature.iconUrl.isNotBlank()) {
                    AsyncImage(
                        model = feature.iconUrl,
                        contentDescription = "",
                        modifier = Modifier.size(24.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.primary)
                    )
                    Spacer(Modifier.width(8.dp))
                }
                // The text uses the caller's color, while the icons are always tinted with the
                // theme's primary color.
                Text(text = feature.description, color = color, style = AppTheme.typography.body)
            }
        }
    }
}
