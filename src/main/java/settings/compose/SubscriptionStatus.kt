/*
 * Renders two subscription banners as Material cards. The free banner shows a headline, a hint and
 * an upgrade button. The premium banner shows the plan name next to a circular badge drawn on a
 * Canvas. The badge combines Compose text drawing, for a tilted uppercase label, with Android
 * TextPaint drawing that repeats the unsigned discount percentage around the circle. Both
 * composables hold no state of their own: clicks go back through the supplied callbacks, and text
 * layouts and paints are cached with remember, keyed on their inputs.
 */
package settings.compose

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.text.TextPaint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawTextOnPath
import androidx.compose.ui.graphics.rotate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.TypefaceCompat
import app.eldarix.AppButton
import app.eldarix.ButtonStyle
import java.util.Locale
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme

/**
 * The card and the button both call onGetPremiumClick, so a tap anywhere on the banner has the
 * same effect as the button. subscriptionMode is passed as a format argument to the headline and
 * button strings.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubscriptionBannerFreeText(
    modifier: Modifier = Modifier,
    subscriptionMode: String,
    onGetPremiumClick: () -> Unit
) {
    Card(
        onClick = onGetPremiumClick,
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = AppTheme.colors.surface
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(id = Strings.freeBannerText, subscriptionMode),
                color = AppTheme.colors.primaryText,
                style = AppTheme.typography.titleMedium
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(id = Strings.freeBannerHint),
                color = AppTheme.colors.secondaryText,
                style = AppTheme.typography.bodyMedium
            )

            Spacer(Modifier.height(12.dp))
            AppButton(
                style = ButtonStyle.PrimarySmall,
                onClick = onGetPremiumClick
            ) {
                Text(
                    text = stringResource(id = Strings.freeBannerButton, subscriptionMode),
                    style = AppTheme.typography.labelLarge
                )
            }

        }

    }
}


/**
 * The OptIn covers the clickable Card overload. discountLabel is uppercased before drawing, and
 * discountPercent is shown without its sign.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubscriptionBannerPremium(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    subscriptionMode: String,
    discountLabel: String,
    discountPercent: Int
) {
    // IntrinsicSize.Min makes the Row as tall as its tallest child, which is the 108dp badge plus
    // its padding. The text column's fillMaxHeight and Center arrangement then center the texts
    // against the badge.
    Card(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        shape = RoundedCornerShape(16.dp),
        backgroundColor = AppTheme.colors.surface
    ) {
        Row(
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f) gives the text column all the width left over after the fixed-size badge,
            // so the badge stays at the end of the row.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .padding(16.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = subscriptionMode,
                    color = AppTheme.colors.primaryText,
                    style = AppTheme.typography.titleMedium
                )
                Text(
                    text = stringResource(id = Strings.premiumBannerHint),
                    color = AppTheme.colors.secondaryText,
                    style = AppTheme.typography.bodySmall
                )
            }


            val density = LocalDensity.current

            val textMeasurer = rememberTextMeasurer()
            // Locale.ROOT keeps the uppercase mapping the same whatever the device language is.
            val labelText = discountLabel.uppercase(Locale.ROOT)
            val textStyle = AppTheme.typography.headlineSmall.copy(
                color = AppTheme.colors.onPrimary,
                fontSize = 9.sp,
                textAlign = TextAlign.Center,
                lineHeight = 9.sp
            )
            // The label is measured again only when the text or style changes. Its measured size
            // is used below to center the label on the circle.
            val textLayout = remember(labelText, textStyle) {
                textMeasurer.measure(labelText, textStyle)
            }

            val context: Context = androidx.compose.ui.platform.LocalContext.current
            // abs drops the sign, so both -20 and 20 render as "20%".
            val percentText = remember(discountPercent) { "${Math.abs(discountPercent)}%" }
            val textColor = AppTheme.colors.primaryText

            // The paint is rebuilt only when density or color changes, and 10sp is converted to
            // pixels with the current density. The typeface is derived from the paint's current
            // one at weight 600, not italic.
            val paint = remember(density, textColor) {
                TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    textSize = with(density) { 10.sp.toPx() }
                    typeface = TypefaceCompat.create(
                        context,
                        typeface,
                        600,
                        false
                    )
                    color = textColor.toArgb()
                }
            }
            val path = Path()
            val rect = Rect()
            val brush = AppTheme.brushes.primary

            Canvas(
                modifier = Modifier
                    .padding(16.dp)
                    .size(108.dp)
            ) {
                // The filled circle has a 37dp radius inside a 108dp canvas, whose half-size is
                // 54dp. This leaves room for the 42dp text ring outside the circle.
                drawCircle(brush = brush, radius = 37.dp.toPx())
                // DrawScope.rotate pivots on the canvas center by default, so the label tilts 18
                // degrees in place. topLeft subtracts half the measured width and height, which
                // puts the middle of the label on the center.
                rotate(18f) {
                    drawText(
                        textMeasurer = textMeasurer,
                        text = labelText,
                        topLeft = Offset(
                            center.x - textLayout.size.width / 2,
                            center.y - textLayout.size.height / 2
                        ),
                        style = textStyle
                    )
                }
                // Repeats the percent text seven times around the circle
                for (i in 0 until 7) {
                    // 51.42857 is 360/7, which spaces the seven copies evenly. For example, i=0
                    // gives 35 degrees and i=6 gives about 343.6 degrees.
                    val angle = i * 51.42857f + 35f
                    rotate(angle) {
                        val canvas = drawContext.canvas
                        paint.getTextBounds(percentText, 0, percentText.length, rect)
                        // The path is a clockwise circle of 42dp radius around the center.
                        // drawTextOnPath with zero offsets lays the text along this circle from
                        // the start of the path, so the rotations decide where each copy lands.
                        path.addCircle(center.x, center.y, 42.dp.toPx(), Path.Direction.CW)
                        // This extra turn happens inside the DrawScope rotate block, which
                        // restores the canvas afterwards. Each copy's total rotation is therefore
                        // angle plus 60, for example 95 degrees for i=0.
                        canvas.rotate(60f, center.x, center.y)
                        canvas.nativeCanvas.drawTextOnPath(percentText, path, 0f, 0f, paint)
                    }
                }
            }

        }
    }
}
