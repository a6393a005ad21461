/*
 * Draws a selectable answer tile: a square image cropped to the full tile width, with a centered
 * caption below it. The selected flag alone picks the fill, the border and the caption color. The
 * caller owns the selection and must recompose the tile with the new value for it to change.
 * onClick fires on a tap anywhere on the tile.
 */
package quiz.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Text
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.shape.RoundedCornerShape
import coil3.compose.AsyncImage
import theme.AppTheme

@Composable
internal fun ChipGridImageOption(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    imageUrl: String?,
    selected: Boolean
) {
    // The order matters. Clipping comes first so the fill, border and ripple stay inside the 16dp
    // corners. The caller's modifier is applied after the fill, so any padding or size passed in
    // sits inside the colored area.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(16.dp))
            .composed {
                // Only the selected state adds the accent border. It is drawn over the primary
                // fill and does not change the tile's size.
                if (selected) Modifier
                    .background(color = AppTheme.colors.primary)
                    .border(1.dp, AppTheme.colors.accent, RoundedCornerShape(16.dp))
                else Modifier.background(color = AppTheme.colors.surface)
            }
            .then(modifier)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null imageUrl leaves the image slot empty while keeping its square size.
        AsyncImage(
            model = imageUrl,
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentScale = ContentScale.Crop
        )
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 16.dp)
                .padding(vertical = 14.dp),
            style = AppTheme.typography.bodyLarge,
            color = when (selected) {
                true -> AppTheme.colors.primaryText
                false -> AppTheme.colors.secondaryText
            },
            textAlign = TextAlign.Center,
        )
    }
}
