/*
 * Builds the chat screen's header row from plain values and callbacks: a back button, the
 * character's round avatar, the name with a status line, and the coin balance once it is known.
 * The status line comes from the PresenceState passed in. An active state gives an activity label,
 * and any other state gives an online or offline caption. Nothing here holds state. Every tap goes
 * straight to the caller's lambdas, and each new presence or balance simply recomposes the row.
 */
package chat.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.chat.PresenceState
import app.eldarix.AppImage
import pear.artificialintelligence.R
import theme.AppTheme

/** The chat's top bar: back, the character's avatar, name and status, and the user's coins. */
@Composable
fun ChatTopBar(
    modifier: Modifier = Modifier,
    name: String,
    imageUrl: String,
    presence: PresenceState,
    coinsBalance: Int,
    onGetMoreCoinsClicked: () -> Unit,
    onBackClicked: () -> Unit,
) {
    // The caller's modifier comes first in the chain, so whatever it adds wraps the full-width row
    // together with its 4 dp and 8 dp insets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBackClicked) {
            // The auto-mirrored arrow is flipped in right-to-left layouts, so it always points
            // toward the leading edge.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = AppTheme.colors.icon)
        }
        // Cropped into a 40 dp circle; the name doubles as the image's content description.
        AppImage.avatar(
            modifier = Modifier.size(40.dp).clip(CircleShape),
            url = imageUrl,
            contentDescription = name,
            contentScale = ContentScale.Crop,
        )
        // weight(1f) gives this column all the width left after the fixed-size avatar, the padding
        // and the coin chip, so a long name is clipped at one line instead of pushing the balance
        // off the row.
        Column(modifier = Modifier.padding(horizontal = 12.dp).weight(1f)) {
            Text(name, color = AppTheme.colors.textPrimary, style = AppTheme.typography.title, maxLines = 1)
            // An active state (typing, recording, sending a photo) shows as the typing indicator.
            if (presence.isActive) {
                // Which activity is named is worked out by TypingIndicator from the same state.
                TypingIndicator(presence)
            } else {
                // Every inactive state except Offline shows the online label.
                Text(
                    stringResource(if (presence == PresenceState.Offline) R.string.chat_status_offline else R.string.chat_status_online),
                    color = AppTheme.colors.secondaryText,
                    style = AppTheme.typography.caption,
                )
            }
        }
        // A balance below zero is not known yet, so nothing is shown.
        if (coinsBalance >= 0) {
            // Zero passes the check above, so a user with no coins still sees the chip and can tap
            // it to get more.
            CoinsBalance(coinsBalance = coinsBalance, onBuyCoinsClicked = onGetMoreCoinsClicked)
        }
    }
}

/** The user's coins, with the coin icon; a tap asks for more. */
@Composable
fun CoinsBalance(coinsBalance: Int, onBuyCoinsClicked: () -> Unit) {
    // clip comes before clickable so the press ripple stays inside the button shape. padding comes
    // after, so the inner spacing is part of the tap area.
    Row(
        modifier = Modifier
            .clip(AppTheme.shapes.button)
            .clickable(onClick = onBuyCoinsClicked)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(R.drawable.coins_icon), contentDescription = "Coins", modifier = Modifier.size(20.dp))
        // The raw integer is printed without digit grouping, e.g. 1500 shows as "1500".
        Text(coinsBalance.toString(), color = AppTheme.colors.textPrimary, style = AppTheme.typography.label)
    }
}

/** What the character is doing while it is active: typing, recording or sending a photo. */
@Composable
fun TypingIndicator(state: PresenceState) {
    // Recording and SendingPhoto get their own labels; every other state that reaches here, typing
    // included, falls back to the typing text.
    val text = when (state) {
        PresenceState.Recording -> R.string.chat_recording
        PresenceState.SendingPhoto -> R.string.chat_sending_photo
        else -> R.string.chat_typing
    }
    // The highlight color sets the activity apart from the plain online and offline caption, which
    // uses the secondary text color.
    Text(stringResource(text), color = AppTheme.colors.highlight, style = AppTheme.typography.caption)
}
