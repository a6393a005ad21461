/*
 * Renders one selectable coupon card showing a quantity, a price, an optional struck-through
 * original price, and an optional discount chip. A Box stacks three layers in drawing order: the
 * Card, then the image, then the badge, so later layers sit on top. The Card is pushed down 10dp,
 * and its text starts 68dp lower, so the image and badge overlap its upper edge without covering
 * the text. The selected flag only changes the card's fill and border colors.
 */
package subscriptions.coupon.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import theme.AppTheme

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LoveCoupon(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    selected: Boolean,
    image: Painter,
    quantity: Int,
    priceWithoutDiscount: Float,
    realPrice: Float,
    discountPercent: Float,
    badge: String,
    currency: String,
) {
    Box(
        modifier = modifier,
    ) {
        // Selected cards use the primary fill and the highlight border; others use surface and
        // border colors.
        val backgroundColor = when (selected) {
            true -> AppTheme.colors.primary
            false -> AppTheme.colors.surface
        }

        val borderColor = when (selected) {
            true -> AppTheme.colors.highlight
            false -> AppTheme.colors.border
        }

        Card(
            onClick = onClick,
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxHeight(),
            shape = RoundedCornerShape(16.dp),
            backgroundColor = backgroundColor,
            border = BorderStroke(2.dp, borderColor),
            elevation = 0.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Groups thousands with the default locale's separator, then swaps commas for
                // spaces, e.g. 12500 becomes "12,500" and then "12 500"; in locales whose
                // separator is not a comma the replace does nothing.
                Text(
                    text = "%,d".format(quantity).replace(",", " "),
                    modifier = Modifier.padding(top = 68.dp),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.headlineMedium,
                )

                // The old price is shown only for a positive discount; zero or a negative value
                // hides both it and the percent chip below.
                if (discountPercent > 0f) {
                    Text(
                        text = "%.2f".format(priceWithoutDiscount) + currency,
                        modifier = Modifier.padding(top = 8.dp),
                        color = AppTheme.colors.textSecondary,
                        textDecoration = TextDecoration.LineThrough,
                        style = AppTheme.typography.bodySmall,
                    )
                }

                // Always two decimals with the currency appended directly, e.g. 4.5 and "$" give
                // "4.50$"; the decimal mark follows the default locale.
                Text(
                    text = "%.2f".format(realPrice) + currency,
                    modifier = Modifier.padding(top = 2.dp),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.bodyMedium,
                )

                // Float.toString keeps the fraction, so 20f shows as "20.0%". The first padding
                // spaces the chip outside its background, while the last padding widens the
                // colored area around the text.
                if (discountPercent > 0f) {
                    Text(
                        text = discountPercent.toString() + "%",
                        modifier = Modifier
                            .padding(top = 14.dp, bottom = 11.dp)
                            .background(
                                color = AppTheme.colors.textTertiary,
                                shape = RoundedCornerShape(4.dp)
                            )
                            .padding(horizontal = 10.dp, vertical = 2.dp),
                        color = AppTheme.colors.accent,
                        style = AppTheme.typography.bodyMedium,
                    )
                }
            }
        }

        // Drawn after the Card so it floats above it, starting 11dp from the top; the 72dp height
        // fits inside the 68dp text offset plus the card's 10dp shift.
        Image(
            painter = image,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 11.dp)
                .size(width = 68.dp, height = 72.dp),
        )

        // A blank badge draws nothing. Otherwise it is drawn last at the very top, above the
        // image, straddling the card border that begins at 10dp.
        if (badge.isNotBlank()) {
            Text(
                text = badge,
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .background(color = AppTheme.colors.highlight, shape = RoundedCornerShape(50))
                    .padding(horizontal = 12.dp, vertical = 3.dp),
                color = Color.White,
                style = AppTheme.typography.labelMedium,
            )
        }
    }
}
