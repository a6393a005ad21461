/*
 * Builds the coin-purchase paywall screen in Jetpack Compose from a PaywallData value and a set of
 * callbacks, holding no state of its own. CoinsPaywall places a content area that takes the
 * leftover height above a purchase button, and passes every callback through unchanged.
 * PaywallCoinsContent uses ConstraintLayout to lay out a header image, a close button, a title
 * block and a coupon row, with the title block anchored just above the coupon row at the bottom.
 * TwiceCouponsBanner is shown only to non-VIP users and offers a subscription through a title with
 * a highlighted part and an arrow button.
 */
package billing.paywall

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.paywall.PaywallData
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings
import paywall2.PaywallButtonWithCancelAndTerms
import subscriptions.coupon.ui.LoveCouponsRow
import theme.AppTheme
import coil.compose.AsyncImage

@Composable
fun CoinsPaywall(
    isVip: Boolean,
    paywallData: PaywallData,
    showCancelAndTerms: Boolean,
    onPaywallProductClicked: (index: Int) -> Unit,
    onPurchaseClicked: () -> Unit,
    onCloseClicked: () -> Unit,
    onSubscribeClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
    ) {
        // The weight of 1 gives this area all the height left after the spacer and the button, so
        // the purchase button stays at the bottom of the screen.
        PaywallCoinsContent(
            modifier = Modifier.weight(1f),
            isVip = isVip,
            paywallData = paywallData,
            onSubscribeClicked = onSubscribeClicked,
            onPaywallProductClicked = onPaywallProductClicked,
            onCloseClicked = onCloseClicked,
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The label comes from a string resource, and the cancel and terms parts show or hide
        // according to showCancelAndTerms.
        PaywallButtonWithCancelAndTerms(
            onClick = onPurchaseClicked,
            text = stringResource(Strings.coinsPaywallPurchase),
            showCancelAndTerms = showCancelAndTerms
        )
    }
}

@Composable
fun PaywallCoinsContent(
    modifier: Modifier,
    isVip: Boolean,
    paywallData: PaywallData,
    onSubscribeClicked: () -> Unit,
    onPaywallProductClicked: (index: Int) -> Unit,
    onCloseClicked: () -> Unit,
) {
    ConstraintLayout(
        modifier = modifier,
    ) {
        // Destructuring gives five constraint references that the children below link against by
        // name.
        val (
            header,
            trailing,
            overlay,
            images,
            coupons,
        ) = createRefs()

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(header) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
        ) {
            // The painter is loaded once and used in two places: as the error fallback for the
            // remote image and as the image itself when no URL is given.
            val image = painterResource(AppIcons.coinsIcon)
            // Because the check is isNotBlank, an empty or whitespace-only URL such as "  " skips
            // the network load and shows the bundled coins icon.
            if (paywallData.headImage.isNotBlank()) {
                AsyncImage(
                    model = paywallData.headImage,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    error = image,
                )
            } else {
                Image(
                    painter = image,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                    contentScale = ContentScale.FillHeight,
                )
            }

            // Fades the bottom of the header image into the surface color.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, AppTheme.colors.surface)
                        )
                    )
                    .height(232.dp)
                    .align(Alignment.BottomCenter)
            )
        }

        // The button is pinned to the header's top-start corner. closeAlpha only changes how it is
        // drawn, so the button still takes clicks at any alpha value.
        IconButton(
            onClick = onCloseClicked,
            modifier = Modifier
                .alpha(paywallData.closeAlpha)
                .constrainAs(trailing) {
                    top.linkTo(header.top)
                    start.linkTo(header.start)
                },
        ) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
            )
        }

        // The overlay is linked only vertically, to the header's top and bottom edges.
        Box(
            modifier = Modifier
                .background(Color.Yellow)
                .constrainAs(overlay) {
                    top.linkTo(header.top)
                    bottom.linkTo(header.bottom)
                }
        )

        // The column has only a bottom link, so it sits directly on top of the coupon row and can
        // overlap the lower part of the header instead of following it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .constrainAs(images) {
                    bottom.linkTo(coupons.top)
                },
        ) {
            Text(
                text = paywallData.title,
                color = AppTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline,
            )

            Spacer(modifier = Modifier.height(12.dp))

            // The subscribe banner animates in and out whenever isVip changes, and VIP users never
            // see it.
            AnimatedVisibility(visible = !isVip) {
                TwiceCouponsBanner(
                    onClick = onSubscribeClicked,
                    text = stringResource(Strings.twiceCouponsSubtitle),
                )
            }
        }

        // The row is pinned to the bottom of the layout. The items come from toCoinItems(isVip),
        // and whatever index the row reports is forwarded unchanged to onPaywallProductClicked.
        LoveCouponsRow(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .constrainAs(coupons) {
                    bottom.linkTo(parent.bottom)
                    height = Dimension.fillToConstraints
                },
            options = paywallData.toCoinItems(isVip),
            onClicked = { onPaywallProductClicked(it) }
        )
    }
}

@Composable
internal fun TwiceCouponsBanner(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
) {
    // The Min intrinsic height makes the Box take its height from the Row, because children sized
    // with matchParentSize do not add to the measured size. The background image then stretches to
    // the text's height rather than its own.
    Box(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(12.dp)),
    ) {
        // The primary colour is drawn behind the cropped coupon image and shows through wherever
        // the image is transparent.
        Image(
            painter = painterResource(AppIcons.couponIcon),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .background(AppTheme.colors.primary),
            contentScale = ContentScale.Crop,
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Neither Text below sets a colour, so both take onPrimary from this provider. The
            // arrow icon sits outside this scope and keeps the default content colour.
            CompositionLocalProvider(
                LocalContentColor provides AppTheme.colors.onPrimary
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                ) {
                    // The title must contain exactly two underscores to split cleanly. For "Get
                    // _2x_ coins" the pieces are "Get ", "2x" and " coins", and the underscores
                    // are dropped.
                    val msg = stringResource(Strings.twiceCouponsTitle)
                    Text(
                        // The part between the underscores is highlighted.
                        text = buildAnnotatedString {
                            append(msg.substringBefore(delimiter = '_'))
                            withStyle(
                                SpanStyle(
                                    color = AppTheme.colors.accent,
                                    fontWeight = FontWeight.SemiBold
                                )
                            ) {
                                // The middle piece runs from the first underscore to the last one,
                                // so any extra underscores in the title stay inside the
                                // highlighted text.
                                append(msg.substringAfter(delimiter = '_').substringBeforeLast(delimiter = '_'))
                            }
                            // If the title has no underscore, each substring call returns the
                            // whole string, so every piece then repeats the full title.
                            append(msg.substringAfterLast(delimiter = '_'))
                        },
                        style = AppTheme.typography.subtitle,
                    )
                    Text(
                        text = text,
                        style = AppTheme.typography.caption,
                    )
                }
            }

            // Only this outlined arrow button calls onClick, which in this screen is the subscribe
            // callback. The rest of the banner does not respond to taps.
            AppButton(
                onClick = onClick,
                style = ButtonVariant.OutlineSmall,
            ) {
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                )
            }
        }
    }
}
