/*
 * Draws a tappable card for a subscriber: a crown image beside a title line and a smaller subtitle
 * line, with the whole card as the tap target.
 */
package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.R
import theme.AppTheme

/** The banner of a subscriber: the crown of [iconSize] dp, the plan as [title] and [subtitle]; a tap opens the plan. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SubscriptionBannerPremium(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
    iconSize: Int,
) {
    // The clickable Card overload is experimental in Material, hence the opt-in on the function.
    // The card has rounded 16 dp corners and the surface color.
    Card(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(16.dp), backgroundColor = AppTheme.colors.surface) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // iconSize is a plain Int turned into dp, e.g. 40 gives a 40 dp crown. The image is
            // decorative, so it has no content description.
            Image(painterResource(R.drawable.ic_crown_selection), contentDescription = null, modifier = Modifier.size(iconSize.dp))
            // The text column has no weight, so it takes only the width its text needs after the
            // icon and the 16 dp gap.
            Column {
                Text(text = title, color = AppTheme.colors.primaryText, style = AppTheme.typography.titleMedium)
                Text(text = subtitle, color = AppTheme.colors.secondaryText, style = AppTheme.typography.bodySmall)
            }
        }
    }
}
