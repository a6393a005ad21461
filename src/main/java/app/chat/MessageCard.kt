/*
 * Draws one chat message as a card that sits on the right for the user's own messages and on the
 * left otherwise, with its width capped at three quarters of the screen. The card body is chosen
 * from the message type, and the card reports taps, long presses and, while selected, its layout
 * position through the caller's callbacks. Messages from the other side can get a like and dislike
 * strip next to the card. Below the card come a reaction row (for types other than Text and Voice)
 * and a time caption, so all state lives in the caller and this composable only reads it and
 * forwards events.
 */
package app.chat

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import chat.composables.AudioMessageItem
import chat.composables.ButtonsMessageItem
import chat.composables.ImageMessageItem
import chat.composables.NoCouponsMessageItem
import chat.composables.ReactionSelectionRow
import chat.composables.VideoMessageItem
import pear.artificialintelligence.R
import theme.AppTheme
import app.chat.MessageItem
import app.chat.MessageType
import app.chat.MessageFeedback
import app.chat.CurrentMediaItem
import androidx.media3.exoplayer.ExoPlayer

/**
 * Holds no state of its own: selection, highlight, reveal and feedback all arrive as parameters,
 * and every user action goes out as a callback with the message or its id attached.
 */
@Composable
fun MessageCard(
    modifier: Modifier = Modifier,
    messageItem: MessageItem,
    characterName: String,
    currentMediaItem: CurrentMediaItem?,
    exoPlayer: () -> ExoPlayer,
    isOnline: Boolean,
    isSelected: Boolean,
    isHighlighted: Boolean,
    onAudioClicked: (String) -> Unit,
    onPhotoClicked: (MessageItem) -> Unit,
    onUnblurClicked: (MessageItem) -> Unit,
    onUnblurTextClicked: () -> Unit,
    onLongClicked: (MessageItem) -> Unit,
    onDeselect: () -> Unit,
    onSelectedPositioned: (LayoutCoordinates) -> Unit,
    onReactionSelected: (MessageItem, String) -> Unit,
    onShareClicked: (MessageItem) -> Unit,
    onMessageButtonClicked: (MessageItem, ButtonAction) -> Unit,
    onLikeClicked: () -> Unit,
    onDislikeClicked: () -> Unit,
    showActions: Boolean,
    onGetCouponsClick: () -> Unit,
    isRevealed: Boolean,
) {
    // Focus is cleared with force on both tap and long press, so an open keyboard or focused input
    // is dismissed before the message handles the gesture.
    val focusManager = LocalFocusManager.current
    // The screen width in dp, read from the configuration, is the base for the card's maximum
    // width.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp

    // These paddings wrap the whole column, so the card, the reaction row and the time caption all
    // share the same outer inset.
    val horizontalPadding = 8.dp
    val verticalPadding = 4.dp
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = horizontalPadding, vertical = verticalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (messageItem.isMine) Alignment.End else Alignment.Start
    ) {
        Row {
            // For example, a 400dp wide screen gives a 300dp limit, while the 40dp minimum below
            // keeps very short messages from shrinking into a sliver.
            val maxWidthDp = .75f * screenWidthDp
            val cardModifier = Modifier.widthIn(
                min = 40.dp,
                max = maxWidthDp
            )
            // The same cardShape result is used again to clip the NoCoupons body, so that body's
            // corners match the card's outline.
            Card(
                modifier = cardModifier,
                shape = cardShape(messageItem),
                content = {
                    animateFloatAsState(
                        targetValue = if (isSelected) 1.0f else 0.0f,
                        animationSpec = tween(durationMillis = 300),
                        label = ""
                    )
                    Box(
                        modifier = Modifier
                            .then(
                                Modifier
                                    .background(
                                        brush = cardBrush(messageItem)
                                    )
                            )
                            .onGloballyPositioned {
                                // The callback fires on every global placement, but only while
                                // isSelected is true, so the caller gets the selected card's
                                // current coordinates and nothing for unselected cards.
                                if (isSelected) {
                                    onSelectedPositioned(it)
                                }
                            }
                            .combinedClickable(
                                onClick = {
                                    focusManager.clearFocus(force = true)
                                    when (messageItem.messageType) {
                                        is MessageType.Picture -> {
                                            // A tap on a picture hands the whole message to the
                                            // caller, unlike video, which passes only the id.
                                            onPhotoClicked(messageItem)
                                        }

                                        is MessageType.Video -> {
                                            // Video taps go through the audio callback with the
                                            // message id, the same callback that AudioMessageItem
                                            // and VideoMessageItem get for playback.
                                            onAudioClicked(messageItem.messageId)
                                        }

                                        is MessageType.Text -> {
                                            // A text tap does something only when
                                            // isBlurred(isOnline) is true, and then it calls
                                            // onUnblurTextClicked without the message; unblurred
                                            // text ignores taps.
                                            if (messageItem.isBlurred(isOnline)) onUnblurTextClicked()
                                        }

                                        else -> {}
                                    }
                                },
                                onLongClick = {
                                    focusManager.clearFocus(force = true)
                                    onLongClicked(messageItem)
                                }
                            )
                    ) {
                        // Only the six listed types get a body; for any other type the Box stays
                        // empty, but it still shows the background brush and handles clicks.
                        when (messageItem.messageType) {
                            is MessageType.Text -> CompositionLocalProvider(
                                LocalContentColor provides
                                        if (messageItem.isMine) AppTheme.colors.mineMessageText else AppTheme.colors.otherMessageText
                            ) {
                                // The text colour is supplied through LocalContentColor from the
                                // provider above rather than passed in, so text inside the content
                                // picks the mine or other colour from the theme.
                                MessageCardContent(
                                    messageItem,
                                    isSubscribed = isOnline,
                                    onReactionSelected = onReactionSelected
                                )
                            }

                            is MessageType.Picture -> ImageMessageItem(
                                messageItem = messageItem,
                                hasProPlus = isOnline,
                                onUnblurClicked = onUnblurClicked,
                                characterName = characterName,
                                isUnBlurring = isRevealed
                            )

                            is MessageType.Voice -> AudioMessageItem(
                                messageItem,
                                currentMediaItem = currentMediaItem,
                                onAudioClicked = onAudioClicked,
                                onReactionSelected = { onReactionSelected(messageItem, it) }
                            )

                            is MessageType.Video -> VideoMessageItem(
                                messageItem,
                                currentMediaItem = currentMediaItem,
                                exoPlayer = exoPlayer,
                                onPlayAudio = onAudioClicked
                            )

                            is MessageType.Buttons -> ButtonsMessageItem(
                                messageItem,
                                onButtonClicked = onMessageButtonClicked
                            )

                            is MessageType.NoCoupons -> NoCouponsMessageItem(
                                modifier = Modifier.clip(cardShape(messageItem)),
                                onGetCouponsClick = onGetCouponsClick,
                                characterImageUrl = messageItem.messageType.photoUrl,
                                characterName = messageItem.messageType.name
                            )

                            else -> {}
                        }
                    }
                },
            )

            // The strip shows only for messages that are not mine and not NoCoupons, and then when
            // either actions are on or feedback already exists. For example, showActions false
            // with feedback Liked still shows the filled icon, while showActions false with no
            // feedback shows nothing.
            if (!messageItem.isMine && (showActions || messageItem.feedback != null) && messageItem.messageType !is MessageType.NoCoupons) {
                Row(
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .padding(start = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // Existing feedback gives a single filled icon; no feedback gives both outline
                    // buttons, and these are always clickable because the strip only appears then
                    // when showActions is true.
                    when (messageItem.feedback) {
                        MessageFeedback.Liked -> {
                            Icon(
                                painter = painterResource(R.drawable.ic_like_filled),
                                contentDescription = "Liked",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    .composed {
                                        // composed picks the modifier when it is applied, so with
                                        // showActions false the given feedback is shown but cannot
                                        // be tapped again.
                                        if (showActions) Modifier.clickable { onLikeClicked() } else Modifier
                                    }
                                    .padding(8.dp),
                                tint = AppTheme.colors.feedbackIcon
                            )

                        }

                        is MessageFeedback.Disliked -> {
                            // Both like and dislike use the same filled drawable; the dislike look
                            // comes only from the 180 degree rotation further down.
                            Icon(
                                painter = painterResource(R.drawable.ic_like_filled),
                                contentDescription = "Disliked",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    .composed {
                                        // This works like the liked case: the dislike icon takes
                                        // taps only while showActions is true.
                                        if (showActions) Modifier.clickable { onDislikeClicked() } else Modifier
                                    }
                                    .padding(8.dp)
                                    // The thumb icon is turned upside down to show a dislike
                                    .graphicsLayer { rotationZ = 180f },
                                tint = AppTheme.colors.feedbackIcon
                            )
                        }

                        // With no feedback yet, the like and dislike buttons sit side by side,
                        // spaced 4dp apart by the row's arrangement.
                        null -> {
                            Image(
                                painter = painterResource(R.drawable.ic_like),
                                contentDescription = "Like",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    .clickable(onClick = onLikeClicked)
                                    .padding(8.dp)
                            )
                            // Here the rotation comes before clickable and padding, so the whole
                            // 32dp tile is drawn upside down, and the outline thumb turns into a
                            // dislike.
                            Image(
                                painter = painterResource(R.drawable.ic_like),
                                contentDescription = "Dislike",
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(AppTheme.colors.feedbackBackground)
                                    // The thumb icon is turned upside down to show a dislike
                                    .graphicsLayer { rotationZ = 180f }
                                    .clickable(onClick = onDislikeClicked)
                                    .padding(8.dp)
                            )
                        }
                    }
                }
            }
        }

        // Text and Voice bodies get onReactionSelected directly through their own composables, so
        // this separate row appears only under the other types, with the current reaction passed
        // in as selectedReaction.
        if (messageItem.messageType !is MessageType.Text && messageItem.messageType !is MessageType.Voice) ReactionSelectionRow(
            modifier = Modifier
                .padding(vertical = 2.dp)
                .clickable {
                    // A tap anywhere on this row reports the message with an empty reaction string
                    // rather than a chosen reaction.
                    onReactionSelected(messageItem, "")
                },
            selectedReaction = messageItem.reaction
        )

        // A null dateTime does not skip the label: it is shown empty.
        val time = messageItem.dateTime?.formatTime().orEmpty()
        // The caption sits below the card and follows the column's alignment, so it lines up on
        // the same side as the message.
        Text(
            time,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = AppTheme.colors.secondaryText,
            style = AppTheme.typography.caption
        )
    }
}
