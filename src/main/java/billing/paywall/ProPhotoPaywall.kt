/*
 * Draws a paywall screen: a close button, then a photo with a blurred copy and a dimmed panel
 * stacked over its lower part, then a product list and a subscribe button. ProPhotoPaywall unpacks
 * PaywallData into ProPhotoPaywallContent. That function builds a Column and passes the title and
 * features as the content of HalfBlurredViewIDontLike. A product tap reports its list index, while
 * close and subscribe taps go straight to the given callbacks.
 */
package billing.paywall

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import paywall2.PaywallFeatures
import paywall2.PaywallButtonWithCancelAndTerms
import app.paywall.Feature
import app.paywall.PaywallData
import app.paywall.PaywallProduct
import theme.AppTheme

@Composable
fun ColumnScope.HalfBlurredViewIDontLike(
    modifier: Modifier = Modifier,
    photoUrl: String,
    blurUrl: String,
    content: @Composable BoxScope.() -> Unit = {}
) {
    // The photo is pinned to the top and sides of this layout and spans its width; the layout's
    // own height wraps its children.
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .align(Alignment.CenterHorizontally)
    ) {
        val (imageReference, imageOverlay, chainStart, chainEnd, column) = createRefs()

        // FillHeight scales the photo to the height it is measured at, keeping its aspect ratio;
        // the same rounded clip on the overlays lets their corners line up with the photo.
        AsyncImage(
            model = photoUrl,
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .constrainAs(imageReference) { with(ParentConstraints.instance) { applyConstraints() } },
            contentScale = ContentScale.FillHeight
        )

        // Blurred copy laid over the lower part of the photo
        AsyncImage(
            model = blurUrl,
            contentDescription = "",
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .constrainAs(imageOverlay) { with(ImageConstraints(imageReference)) { applyConstraints() } },
            alignment = Alignment.BottomCenter,
            contentScale = ContentScale.FillHeight
        )

        // Has the same bounds as the blurred copy: the sides and bottom of the photo, with a
        // height two thirds of the width, so 300 dp wide gives 200 dp high. The 17% black fill
        // darkens the blur under whatever content draws.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(Color.Black.copy(alpha = 0.17f))
                .constrainAs(column) { with(ImageOverlayConstraints(imageReference)) { applyConstraints() } }
        ) {
            // content runs in this Box's BoxScope, so callers can align their children within the
            // 3:2 panel.
            content()
        }

        createHorizontalChain(chainStart, chainEnd, chainStyle = ChainStyle.Packed)
    }
}

/**
 * Only unpacks paywallData; isVip and the callbacks are passed through as given.
 */
@Composable
fun ProPhotoPaywall(
    paywallData: PaywallData,
    photoUrl: String,
    blurUrl: String,
    isVip: Boolean,
    onPaywallProductClicked: (Int) -> Unit,
    onSubscribeClicked: () -> Unit,
    onCloseClicked: () -> Unit
) = ProPhotoPaywallContent(
    onCloseClicked = onCloseClicked,
    photoUrl = photoUrl,
    blurUrl = blurUrl,
    onPaywallProductClicked = onPaywallProductClicked,
    onSubscribeClicked = onSubscribeClicked,
    isVip = isVip,
    closeAlpha = paywallData.closeAlpha,
    title = paywallData.title,
    features = paywallData.features,
    paywallProducts = paywallData.paywallProducts,
    selectedProductId = paywallData.selectedProductId
)

@Composable
internal fun ProPhotoPaywallContent(
    onCloseClicked: () -> Unit,
    photoUrl: String,
    blurUrl: String,
    onPaywallProductClicked: (Int) -> Unit,
    onSubscribeClicked: () -> Unit,
    isVip: Boolean,
    closeAlpha: Float,
    title: String,
    features: List<Feature>,
    paywallProducts: List<PaywallProduct>,
    selectedProductId: String?,
) {
    Column(modifier = Modifier.background(AppTheme.colors.background)) {
        // Modifier.alpha only changes how the button is drawn, so it still takes clicks at any
        // closeAlpha, 0 included.
        IconButton(
            onClick = onCloseClicked,
            modifier = Modifier.alpha(closeAlpha)
        ) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }

        HalfBlurredViewIDontLike(
            modifier = Modifier.padding(horizontal = 16.dp),
            photoUrl = photoUrl,
            blurUrl = blurUrl
        ) {
            // Centered in the panel; 56 dp of bottom padding against 16 dp at the top pushes the
            // title and features up from the panel's lower edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .padding(horizontal = 16.dp)
                    .padding(top = 16.dp, bottom = 56.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = AppTheme.colors.textOnImage,
                    style = AppTheme.typography.title
                )
                PaywallFeatures(features, AppTheme.colors.textOnImage)
            }
        }

        // This spacer and the one below share any leftover height equally, which places the
        // product list midway between the image and the subscribe button.
        Spacer(modifier = Modifier.weight(1f))

        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Every product must be a PaywallProduct.Subscription or the cast throws; a click
            // reports the product's position in paywallProducts, not an id.
            paywallProducts.forEachIndexed { index, paywallProduct ->
                PaywallItem(paywallProduct as PaywallProduct.Subscription) {
                    onPaywallProductClicked(index)
                }
            }
        }

        Spacer(modifier = Modifier.weight(1f))

        Column(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Receives selectedProductId unchanged, null included, along with the subscribe
            // callback.
            PaywallButtonWithCancelAndTerms(onSubscribeClicked, selectedProductId)
        }
    }
}
