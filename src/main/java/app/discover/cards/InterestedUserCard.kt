/*
 * Draws one interested user's card as a stack of layers: a cropped full-size image at the bottom,
 * a darkened top band with the name, age, a badge pill and an optional lock, and a bottom band
 * with the dislike and like buttons. The composable holds no state of its own. The caller supplies
 * every value and callback, so each recomposition simply redraws from those parameters.
 */
package app.discover.cards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.presentation.brush.titleScrimBrush
import theme.AppTheme
import pear.artificialintelligence.R.drawable as AppIcons
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.AppImage
import pear.artificialintelligence.R.string as Strings
import dialogs.composables.LargeLockBadge

/**
 * Card for a user interested in a character. The whole card is clickable via onClicked;
 * the like and dislike buttons take their own clicks, so a tap on either does not also fire
 * onClicked.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun InterestedUserCard(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
    onDislikeClicked: () -> Unit,
    onLikeClicked: () -> Unit,
    imageUrl: String?,
    characterName: String,
    age: Int,
    showLock: Boolean
) {
    // The Card overload that takes onClick is the experimental Material API, which is why the
    // function opts in. The Card also provides contentColor as the default color for the Text and
    // Icon inside it. The two buttons replace that default with their own content colors.
    Card(
        onClick = onClicked,
        modifier = modifier,
        shape = RoundedCornerShape(32.dp),
        contentColor = AppTheme.colors.surface
    ) {
        // Box stacks its children in the order they are declared, all aligned to the top start by
        // default. The image is therefore drawn first, underneath everything else. The top band
        // stays at the top, and only the button row moves, through its own align to BottomCenter.
        Box {
            // Crop fills the card without letterboxing, so edges of the image may be cut. A null
            // imageUrl is passed straight through to AppImage.
            AppImage(
                modifier = Modifier.fillMaxSize(),
                model = imageUrl,
                contentDescription = "Chapter avatar",
                contentScale = ContentScale.Crop
            )
            // Gradient at top
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 151.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color.Black.copy(alpha = 0.60f),
                                Color.Transparent
                            )
                        )
                    )
            ) {
                // Character name, age and badge
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Renders as "name, age", e.g. "Mia, 23". The age is shown as a
                    // raw Int with no formatting.
                    Text(
                        text = "$characterName, $age",
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .padding(horizontal = 24.dp),
                        style = AppTheme.typography.title
                    )
                    // The outer horizontal padding comes before background, so the pill is inset
                    // 24dp from the card edge. The inner padding then pads the icon and label
                    // inside the pill. With no fill modifier, the pill is only as wide as its
                    // contents.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = 24.dp)
                            .background(Color(0xFFFF3140), CircleShape)
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null contentDescription marks the icon as decorative. The label next
                        // to it carries the meaning.
                        Icon(painter = painterResource(AppIcons.badgeIcon), contentDescription = null)
                        Text(text = stringResource(Strings.badgeLabel))
                    }
                }
                // In a Row, children without a weight are measured first, so the lock takes its
                // own width and the weighted name column gets what is left. When showLock is
                // false, the column spans the full row. The row's heightIn keeps the top gradient
                // at least 151dp tall even when its text is shorter.
                if (showLock) {
                    LargeLockBadge(modifier = Modifier.padding(16.dp))
                }
            }
            // Dislike and like buttons at the bottom
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(titleScrimBrush)
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 16.dp)
                    .padding(top = 36.dp, bottom = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The bottom row applies its background before its padding, so the scrim also
                // covers the 36dp top padding. The dislike button has no weight and takes at least
                // 88 by 56dp. The like button's weight then fills the rest: on a 360dp card, 360
                // minus 32 of padding leaves 328, and after 88 for dislike and 12 of spacing, like
                // gets 228dp.
                Button(
                    onClick = onDislikeClicked,
                    modifier = Modifier.sizeIn(minWidth = 88.dp, minHeight = 56.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = AppTheme.colors.buttonBackground,
                        contentColor = AppTheme.colors.buttonContent
                    )
                ) {
                    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
                }
                // Elevation comes from the Material default, ButtonDefaults.elevation(). The
                // weight(1f) here is what makes the like button wider than the dislike button.
                AppButton(
                    modifier = Modifier.weight(1f),
                    onClick = onLikeClicked,
                    style = ButtonVariant.PrimaryLarge,
                    elevation = ButtonDefaults.elevation()
                ) {
                    Icon(imageVector = Icons.Filled.Favorite, contentDescription = null)
                }
            }
        }
    }
}
