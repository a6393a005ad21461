/*
 * Holds Compose lambdas for the chat screen as single shared instances: a themed snackbar, two
 * lazy-list item bodies, and a preview that renders chatContent with sample data. The preview
 * builds a remembered list state and snackbar host, four sample MessageItem values, a UiCharacter
 * and an online PresenceState. It then passes them to chatContent by position, along with lambdas
 * that forward to private callbacks that do nothing. Because the arguments are positional, their
 * order must follow chatContent's parameter list. If that list is reordered, values of matching
 * types land on the wrong parameters with no compile error.
 */
package app.chat

import E0.s
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import app.paywall3.PaywallArgs
import app.paywall.PaywallProduct
import chat.composables.UploadingIndicator
import theme.AppTheme

/**
 * Kept in an object so each lambda is created once and every reader gets the same instance,
 * instead of a new lambda being allocated at each call site.
 */
object ChatScreenSingletons {
    /** Snackbar drawn with the app theme's snackbar background color. */
    val snackbarLambda: @Composable (SnackbarData) -> Unit = { data ->
        Snackbar(data, backgroundColor = AppTheme.colors.snackbarBackground, contentColor = Color.White)
    }
    /** Lazy list item lambdas. */
    val placeholderItemLambda: @Composable LazyItemScope.() -> Unit = { UploadingIndicator() }
    /**
     * Renders a Spacer 56.dp high as a list item.
     */
    val spacerItemLambda: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(56.dp)) }
    /** No-op callbacks for the preview content. */
    private fun onSelectedPositioned(it: s) {}
    /**
     * The Long taken here, and by the top-bar, like and dislike callbacks, is whatever id
     * chatContent passes; none of these bodies reads it.
     */
    private fun onAudioClicked(it: Long) {}
    private fun onTopBarClicked(it: Long) {}
    private fun onPhotoClicked(it: MessageItem) {}
    private fun onUnblurClicked(it: MessageItem) {}
    private fun onLongClicked(it: MessageItem) {}
    /**
     * This callback and onMessageButtonClicked take two arguments, so the preview reaches them
     * through lambdas with named item/reaction and item/index parameters rather than the implicit
     * it.
     */
    private fun onReactionSelected(it: MessageItem, reaction: String) {}
    private fun onShareClicked(it: MessageItem) {}
    private fun onMessageButtonClicked(it: MessageItem, index: Int) {}
    /**
     * These three paywall callbacks receive a product or a coins-paywall source and ignore it, so
     * no purchase flow can start from the preview.
     */
    private fun chatCoinsOfferClicked(it: PaywallProduct) {}
    private fun chatPersonCoinsPaywallClicked(it: PaywallArgs.CoinsPaywallSource) {}
    private fun chatProPlusOfferClicked(it: PaywallProduct) {}
    private fun onSendClicked() {}
    private fun onUserEdited(it: String) {}
    private fun onSuggestionSelect(it: String) {}
    private fun onLikeClicked(it: Long) {}
    private fun onDislikeClicked(it: Long) {}
    private fun onSendRandomMessageClicked() {}
    private fun onUnblurTextClicked() {}
    private fun onGetMoreCoinsClicked() {}
    /**
     * Deselect and back do nothing here, so the preview keeps any selection and never leaves the
     * screen.
     */
    private fun onDeselect() {}
    private fun onBackClicked() {}
    private fun onAttachmentClicked() {}
    private fun onEditPersonClicked() {}
    /**
     * The throw happens only if chatContent invokes the player factory lambda it receives;
     * composing the preview does not call it by itself.
     */
    private fun createPlayer(): ExoPlayer = error("")
    /** Chat screen content filled with sample data; the player factory always throws. */
    val previewContentLambda: @Composable () -> Unit = {
        val listState = rememberLazyListState()
        val snackbarHostState = remember {
            // remember keeps one SnackbarHostState across recompositions; without it, each
            // recomposition would create a new host and drop any snackbar being shown.
            SnackbarHostState()
        }
        val message = listOf(
            MessageItem(
                6510L,
                "vero",
                false,
                null,
                MessageType.PictureType("", "", "", false, false, false),
                false,
                "adolescens",
                emptyList()
            ),
            MessageItem(
                9386L,
                "civibus",
                true,
                null,
                MessageType.TextType(null, false),
                false,
                "aeque",
                emptyList()
            ),
            MessageItem(
                9435L,
                "facilis",
                false,
                null,
                MessageType.TextType(null, false),
                false,
                "utinam",
                emptyList()
            ),
            MessageItem(
                9435L,
                "Hello",
                false,
                null,
                MessageType.TextType(null, false),
                false,
                "utinam",
                listOf(MentionRange(2, 4))
            )
        )
        val aiChar = UiCharacter(
            id = 5094L,
            avatar = null,
            description = "Jane Sample",
            characterTags = emptyList(),
            updatedMs = 5391L,
            role = SenderRole.UNKNOWN,
            messages = 8315,
            hasMoreMessages = false,
            repliesOptions = emptyList(),
            editSuggestions = emptyList(),
            aiImageModels = emptyList()
        )
        val presenceState = PresenceState.Online
        chatContent(
            "constituam",
            snackbarHostState,
            message,
            null,
            null,
            aiChar,
            presenceState,
            null,
            { createPlayer() },
            false,
            false,
            false,
            8086L,
            { onUserEdited(it) },
            { onSendClicked() },
            { onSendRandomMessageClicked() },
            { onAudioClicked(it) },
            { onPhotoClicked(it) },
            { onUnblurClicked(it) },
            { onUnblurTextClicked() },
            { onGetMoreCoinsClicked() },
            listState,
            9825,
            null,
            { onLongClicked(it) },
            { onDeselect() },
            { onSelectedPositioned(it) },
            { item, reaction -> onReactionSelected(item, reaction) },
            { onShareClicked(it) },
            { onTopBarClicked(it) },
            { onBackClicked() },
            { onAttachmentClicked() },
            { item, index -> onMessageButtonClicked(item, index) },
            { chatCoinsOfferClicked(it) },
            { chatPersonCoinsPaywallClicked(it) },
            { chatProPlusOfferClicked(it) },
            { onEditPersonClicked() },
            { onSuggestionSelect(it) },
            listOf("prev suggestion"),
            { onLikeClicked(it) },
            { onDislikeClicked(it) },
            false,
            true
        )
    }
}
