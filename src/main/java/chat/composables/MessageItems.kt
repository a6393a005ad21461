/*
 * Draws the body of each kind of chat message: plain text, text with hidden spans, photos that may
 * be blurred, voice notes, videos, link buttons and the out-of-coins prompt. Several items cast
 * messageItem.messageType to the kind they expect, so the caller must pick the composable that
 * matches the type or the cast throws. Media items compare currentMediaItem's id with their own
 * message id to tell whether they are the one playing. Playback itself stays with the caller,
 * through callbacks that carry the message id. Reactions go through the private MessageReaction,
 * which reports the empty string when tapped.
 */
package chat.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.chat.CurrentMediaItem
import app.chat.MessageItem
import app.chat.MessageType
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.AppImage
import pear.artificialintelligence.R
import theme.AppTheme

/** A text message; a tap on its reaction takes the reaction back. */
@Composable
fun TextMessageItem(messageItem: MessageItem, onReactionClicked: (String) -> Unit) {
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        // The color comes from LocalContentColor, so the enclosing bubble decides the text color.
        Text(messageItem.msg, color = LocalContentColor.current, style = AppTheme.typography.body)
        MessageReaction(messageItem.reaction, onReactionClicked)
    }
}

/** A text message whose marked spans stay hidden until it is unblurred. */
@Composable
fun BlurredMessageItem(messageItem: MessageItem, onReactionClicked: (String) -> Unit) {
    // Read once so that the hidden spans' background is a faint tint of the very color the text
    // uses.
    val color = LocalContentColor.current
    val text = buildAnnotatedString {
        var from = 0
        for (span in messageItem.msgBlurStylePos) {
            append(messageItem.msg.substring(from, span.first))
            // Transparent glyphs on a background at 35% alpha leave a solid bar as wide as the
            // words, so the hidden words keep their place in the layout but cannot be read.
            withStyle(SpanStyle(color = Color.Transparent, background = color.copy(alpha = 0.35f))) {
                append(messageItem.msg.substring(span.first, span.last + 1))
            }
            from = span.last + 1
        }
        // Appends whatever follows the last span; with no spans this is the whole message.
        append(messageItem.msg.substring(from))
    }
    Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
        Text(text, color = color, style = AppTheme.typography.body)
        MessageReaction(messageItem.reaction, onReactionClicked)
    }
}

/** A photo; one still blurred for this user shows its blurred version with an unblur button. */
@Composable
fun ImageMessageItem(
    messageItem: MessageItem,
    hasProPlus: Boolean,
    onUnblurClicked: (MessageItem) -> Unit,
    characterName: String,
    isUnBlurring: Boolean,
) {
    val picture = messageItem.messageType as MessageType.Picture
    // The cast requires a Picture message. isNsfwBlurred, given whether the user has Pro Plus,
    // decides whether the blurred URL or the real photo URL is loaded.
    val isBlurred = messageItem.isNsfwBlurred(hasProPlus)
    Box(contentAlignment = Alignment.Center) {
        AppImage(
            modifier = Modifier.size(240.dp),
            model = if (isBlurred) picture.blurUrl else picture.photoUrl,
            contentDescription = "Photo",
            contentScale = ContentScale.Crop,
        )
        if (isBlurred) {
            // Disabled while isUnBlurring is true, so taps made during a running unblur do not
            // reach onUnblurClicked.
            AppButton(onClick = { onUnblurClicked(messageItem) }, style = ButtonVariant.PrimarySmall, enabled = !isUnBlurring) {
                Text(stringResource(R.string.chat_unblur))
            }
        }
    }
}

/** A voice message: play or pause, and how far it has played. */
@Composable
fun AudioMessageItem(
    messageItem: MessageItem,
    currentMediaItem: CurrentMediaItem?,
    onAudioClicked: (Long) -> Unit,
    onReactionSelected: (String) -> Unit,
) {
    // current is non-null only when the current media item is this message, so every other voice
    // note shows Play and an empty bar.
    val current = currentMediaItem?.takeIf { it.id == messageItem.id }
    Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { onAudioClicked(messageItem.id) }) {
                // A current item that is paused shows Play again; what a tap then does is left to
                // onAudioClicked, which only receives the message id.
                val isPlaying = current != null && !current.isPaused
                Icon(
                    if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = if (isPlaying) "Pause" else "Play",
                    tint = AppTheme.colors.otherMessageText,
                )
            }
            // Progress is clamped to 0..1, e.g. 1.2 draws a full bar and -0.1 an empty one;
            // without a current item the bar stays empty.
            LinearProgressIndicator(
                progress = current?.progress?.coerceIn(0f, 1f) ?: 0f,
                modifier = Modifier.width(140.dp),
                color = AppTheme.colors.otherMessageText,
            )
        }
        // A tap on the reaction reports the empty string through onReactionSelected.
        MessageReaction(messageItem.reaction, onReactionSelected)
    }
}

/** A video message: its thumbnail, played through the chat's player. */
@Composable
fun VideoMessageItem(
    messageItem: MessageItem,
    currentMediaItem: CurrentMediaItem?,
    exoPlayer: () -> ExoPlayer,
    onPlayAudio: (Long) -> Unit,
) {
    val video = messageItem.messageType as MessageType.Video
    // The id comparison is false when currentMediaItem is null, which lets isPaused be read after
    // it without a null check.
    val isPlaying = currentMediaItem?.id == messageItem.id && !currentMediaItem.isPaused
    Box(contentAlignment = Alignment.Center) {
        AppImage(modifier = Modifier.size(240.dp), model = video.thumbUrl, contentDescription = null, contentScale = ContentScale.Crop)
        // The 40% black circle behind the icon keeps the white glyph visible on light thumbnails;
        // a tap hands this message's id to onPlayAudio.
        IconButton(
            onClick = { onPlayAudio(messageItem.id) },
            modifier = Modifier.clip(CircleShape).background(Color.Black.copy(alpha = 0.4f)),
        ) {
            Icon(if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow, contentDescription = "Play", tint = Color.White)
        }
    }
}

/** A message with link buttons under its text; a tap reports the button's index. */
@Composable
fun ButtonsMessageItem(messageItem: MessageItem, onButtonClicked: (MessageItem, Int) -> Unit) {
    val buttons = (messageItem.messageType as MessageType.Buttons).buttons
    Column(
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(messageItem.msg, color = AppTheme.colors.otherMessageText, style = AppTheme.typography.body)
        // Each button is destructured as a pair and only its first part, the label, is shown; the
        // caller gets the message and the button's index and maps the index back to the button.
        buttons.forEachIndexed { index, (label, _) ->
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = { onButtonClicked(messageItem, index) },
                style = ButtonVariant.PrimarySmall,
            ) {
                Text(label)
            }
        }
    }
}

/** Shown while the user has no coins left: the character asks for more. */
@Composable
fun NoCouponsMessageItem(
    modifier: Modifier = Modifier,
    onGetCouponsClick: () -> Unit,
    characterImageUrl: String?,
    characterName: String,
) {
    // The caller's modifier gets 12 dp of padding, and the avatar, the prompt and the button are
    // stacked centered with 8 dp between them.
    Column(
        modifier = modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppImage.avatar(Modifier.size(56.dp).clip(CircleShape), characterImageUrl, characterName, ContentScale.Crop)
        // The character's name fills the format argument of the out-of-coins string.
        Text(stringResource(R.string.chat_no_coins, characterName), color = AppTheme.colors.otherMessageText, style = AppTheme.typography.body)
        AppButton(onClick = onGetCouponsClick, style = ButtonVariant.PrimarySmall) {
            Text(stringResource(R.string.get_more_coins))
        }
    }
}

/** The reaction left on a message, if any. */
@Composable
fun ReactionSelectionRow(modifier: Modifier = Modifier, selectedReaction: String) {
    // An empty string means no reaction, so nothing is drawn and the modifier, with any click
    // handler it carries, is not applied to anything.
    if (selectedReaction.isNotEmpty()) {
        Text(selectedReaction, modifier = modifier, style = AppTheme.typography.body)
    }
}

/**
 * Draws a message's reaction 4 dp below the text, for the text, blurred and voice items; the click
 * is only active when a reaction is shown.
 */
@Composable
private fun MessageReaction(reaction: String, onReactionClicked: (String) -> Unit) {
    // A tap on the reaction takes it back: the empty string is reported.
    ReactionSelectionRow(Modifier.padding(top = 4.dp).clickable { onReactionClicked("") }, reaction)
}
