/*
 * Draws a rounded offer card: a background image behind a row with an uppercase timer caption, the
 * remaining time as minutes and seconds, and an outlined small button. The caller passes
 * secondsLeft on each recomposition and receives taps through onGetClicked; the card keeps no
 * state of its own.
 */
package app.offer.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme

@Composable
fun OfferChatRow(modifier: Modifier = Modifier, onGetClicked: () -> Unit, secondsLeft: Long) {
    // IntrinsicSize.Max lets the Row decide the card's height, so the image sized by
    // matchParentSize covers exactly the Row's area and does not grow the card.
    Box(modifier
        .height(IntrinsicSize.Max)
        .clip(RoundedCornerShape(12.dp))
        .background(AppTheme.colors.cardBackground)
    ) {
            // Because it is drawn first, the image sits behind the row, and its null content
            // description keeps it out of accessibility.
            Image(
                painterResource(AppIcons.offerIcon),
                null,
                Modifier.matchParentSize(),
                contentScale = ContentScale.Fit,
            )
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // Only the two texts get primaryText as their content color, because the button sits
            // outside this provider.
            CompositionLocalProvider(LocalContentColor provides AppTheme.colors.primaryText) {
                // weight(1f) gives the texts all the width the button does not use, which pushes
                // the button to the end of the row.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(stringResource(Strings.offerTimerTitle).uppercase(), style = AppTheme.typography.caption)
                    Text(secondsLeft.minutesSeconds(), style = AppTheme.typography.headline)
                }
            }

            AppButton(
                onClick = onGetClicked,
                style = ButtonVariant.OutlineSmall,
            ) {
                Text(stringResource(Strings.getOffer))
            }
        }
    }
}

// Formats a number of seconds as "mm : ss"
private fun Long.minutesSeconds(): String {
    // For example, 125 gives 2 and 5, shown as "02 : 05". %02d is only a minimum width, so 6000
    // seconds shows "100 : 00".
    val min = this / 60
    val rest = this % 60
    return String.format("%02d : %02d", min, rest)
}
