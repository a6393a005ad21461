/*
 * Shows one candidate profile as a clickable rounded card. A cropped avatar fills the card, and
 * later layers paint over it: a top shade, a match-score pill, and a bottom panel with the name
 * and age, interest chips and dislike and like buttons. The card keeps no state beyond a
 * remembered default score. Every tap goes back to the caller through the three callbacks.
 */
package app.discover.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.R
import app.eldarix.AppButton
import app.eldarix.AppImage
import app.eldarix.ButtonVariant
import dialogs.composables.FlowRowLike
import theme.AppTheme
import pear.artificialintelligence.presentation.brush.titleScrimBrush
import kotlin.random.Random

/**
 * By default matchScore is drawn once per composition. The upper bound of nextInt is exclusive, so
 * the value falls in 70..98. remember keeps it fixed across recompositions, but a new number is
 * drawn if the card leaves composition and returns. Passing a real score skips this.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun PotentialMatchCard(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
    onDislikeClicked: () -> Unit,
    onLikeClicked: () -> Unit,
    imageUrl: String?,
    characterName: String,
    age: Int,
    interests: List<String>,
    matchScore: Int = remember { Random.nextInt(70, 99) }
) {
    // onClicked receives taps on the card that the inner buttons don't consume. The caller's
    // modifier sets the card's size, and the avatar then fills that size.
    Card(
        onClick = onClicked,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        contentColor = AppTheme.colors.onSurface
    ) {
        // Box draws its children in order, so each later child paints over the avatar and the
        // children before it.
        Box {
            AppImage.avatar(
                modifier = Modifier.fillMaxSize(),
                url = imageUrl,
                contentDescription = "Chapter avatar",
                contentScale = ContentScale.Crop
            )
            // Darkens the top edge of the image
            Spacer(
                Modifier
                    .fillMaxWidth()
                    .height(29.dp)
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color.Black.copy(alpha = 0.4f),
                                Color.Transparent
                            )
                        )
                    )
            )
            // The outer padding sets the pill 16dp in from the side and 24dp down from the top.
            // background comes after that padding, so only the text and its inner 4dp are shaded.
            // CircleShape on a box wider than it is tall gives rounded ends.
            Text(
                text = stringResource(R.string.match_score, matchScore),
                modifier = Modifier
                    .padding(
                        horizontal = 16.dp,
                        vertical = 24.dp
                    )
                    .background(
                        color = Color.Black.copy(alpha = 0.12f),
                        shape = CircleShape
                    )
                    .padding(4.dp),
                style = AppTheme.typography.caption
            )
            // background comes before both paddings, so the scrim also covers the 48dp top gap and
            // the 8dp sides. The brush therefore starts above the name and not at the text's edge.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(titleScrimBrush)
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 8.dp)
                    .padding(top = 48.dp, bottom = 12.dp)
            ) {
                // For example, the name Mia with age 27 shows as "Mia, 27".
                Text(
                    text = "$characterName, $age",
                    style = AppTheme.typography.title
                )
                Spacer(Modifier.height(12.dp))
                // Chips are placed with 4dp gaps in both directions, and 2 is passed as maxLines
                // to limit the rows of interests.
                FlowRowLike(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalSpacing = 4.dp,
                    verticalSpacing = 4.dp,
                    maxLines = 2
                ) {
                    // An empty interests list draws no chips, but both 12dp spacers still take
                    // their space.
                    interests.forEach { interest ->
                        Text(
                            text = interest,
                            modifier = Modifier
                                .background(
                                    color = Color.White.copy(alpha = 0.2f),
                                    shape = RoundedCornerShape(50)
                                )
                                .padding(
                                    horizontal = 11.dp,
                                    vertical = 3.dp
                                ),
                            style = AppTheme.typography.label
                        )
                    }
                }
                Spacer(Modifier.height(12.dp))
                // Both buttons have weight 1f, so they split the width left after the 8dp gap
                // evenly. For example, a 300dp row gives each button 146dp.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The secondary-style button with the Close icon sends the dislike callback.
                    AppButton(
                        modifier = Modifier.weight(1f),
                        onClick = onDislikeClicked,
                        style = ButtonVariant.SecondaryLarge,
                        elevation = ButtonDefaults.elevation()
                    ) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                    }
                    // The primary-style button with the Favorite icon sends the like callback.
                    AppButton(
                        modifier = Modifier.weight(1f),
                        onClick = onLikeClicked,
                        style = ButtonVariant.PrimaryLarge,
                        elevation = ButtonDefaults.elevation()
                    ) {
                        Icon(Icons.Filled.Favorite, contentDescription = null)
                    }
                }
            }
        }
    }
}
