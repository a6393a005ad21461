/*
 * Holds chat-screen helpers: composables that forward the message-list parameters unchanged
 * (render to renderMessagesList to Messages), a notification-permission check, bubble styling for
 * messages, and small functions that each wrap one ChatEvent in a ChatViewModel.emitEvent call.
 * The forwarding chain adds no logic, so a new list parameter has to be added, in the same
 * position, at all three levels. permissionsCheck returns nothing and reports its result only
 * through the onPermissionState callback.
 */
package app.chat

import androidx.compose.ui.layout.LayoutCoordinates
import android.Manifest
import android.os.Build
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Dp
import androidx.core.app.NotificationManagerCompat
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import app.paywall.PaywallData
import theme.AppTheme

@Composable
private fun renderMessagesList(
modifier: Modifier,
listState: LazyListState,
messages: List<MessageItem>,
character: UiCharacter,
currentMedia: CurrentMediaItem,
paywallData: PaywallData,
coinsPaywallData: PaywallData,
onBack: () -> Unit,
isProcessingFeedback: Boolean,
isProcessingSend: Boolean,
isSubscribed: Boolean,
timeLeftSeconds: Long,
onDislike: (MessageItem) -> Unit,
onUnblur: (MessageItem) -> Unit,
onShare: (MessageItem) -> Unit,
onDismiss: () -> Unit,
chatState: ChatState,
onFocus: (MessageItem) -> Unit,
onGetMoreCoins: () -> Unit,
onDeselect: (LayoutCoordinates) -> Unit,
onReaction: (MessageItem, String) -> Unit,
onFeedback: (MessageItem) -> Unit,
onPositioned: (LayoutCoordinates, MessageItem) -> Unit,
onSelect: (MessageItem) -> Unit,
onMessageTap: (MessageItem) -> Unit,
onUnblurText: (MessageItem) -> Unit,
onRetry: () -> Unit,
onLoadMore: () -> Unit,
onSubmitInput: (String) -> Unit,
onInputChange: (String) -> Unit,
isFreeMessages: Boolean
) {
// Named arguments here keep same-typed lambdas from being swapped if Messages reorders its
// parameters; the call in render passes positional arguments, so it relies on this function's
// exact parameter order.
Messages(
modifier = modifier,
listState = listState,
messages = messages,
character = character,
currentMedia = currentMedia,
paywallData = paywallData,
coinsPaywallData = coinsPaywallData,
onBack = onBack,
isProcessingFeedback = isProcessingFeedback,
isProcessingSend = isProcessingSend,
isSubscribed = isSubscribed,
timeLeftSeconds = timeLeftSeconds,
onDislike = onDislike,
onUnblur = onUnblur,
onShare = onShare,
onDismiss = onDismiss,
chatState = chatState,
onFocus = onFocus,
onGetMoreCoins = onGetMoreCoins,
onDeselect = onDeselect,
onReaction = onReaction,
onFeedback = onFeedback,
onPositioned = onPositioned,
onSelect = onSelect,
onMessageTap = onMessageTap,
onUnblurText = onUnblurText,
onRetry = onRetry,
onLoadMore = onLoadMore,
onSubmitInput = onSubmitInput,
onInputChange = onInputChange,
isFreeMessages = isFreeMessages
)
}
/**
 * Sends UnblurClicked with the message.
 */
private fun emitUnblurClicked(viewModel: ChatViewModel, message: MessageItem) {
viewModel.emitEvent(ChatEvent.UnblurClicked(message))
}
@OptIn(ExperimentalPermissionsApi::class)
@Composable
internal fun permissionsCheck(
notificationManagerCompat: NotificationManagerCompat,
onPermissionState: (Boolean) -> Unit
) {
// POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU); older versions have
// no such permission, so the app-level notification switch is read instead.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
val permissionState =
rememberPermissionState(Manifest.permission.POST_NOTIFICATIONS)
if (permissionState.status.isGranted) {
// This runs directly in composition, so the callback fires again on every recomposition of this
// branch and must tolerate repeated calls.
onPermissionState(true)
} else {
onPermissionState(false)
// Keyed on Unit, the request starts once each time this branch enters composition; after a denial
// it is not asked again until the branch leaves and re-enters composition.
LaunchedEffect(Unit) {
permissionState.launchPermissionRequest()
}
}
} else {
val areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
// areNotificationsEnabled is read on every recomposition, but the effect is keyed on its value.
// The callback therefore runs once at first and again only when a later read differs, for example
// true then false.
LaunchedEffect(areNotificationsEnabled) {
onPermissionState(areNotificationsEnabled)
}
}
}
private fun emitUnblurTextClicked(viewModel: ChatViewModel) {
viewModel.emitEvent(ChatEvent.UnblurTextClicked)
}
private fun emitGetMoreCoinsClicked(viewModel: ChatViewModel) {
viewModel.emitEvent(ChatEvent.GetMoreCoinsClicked)
}
private fun ignoreMessage(message: MessageItem) {}
internal fun wrapState(state: State<ChatViewState>): ChatViewState {
return getChatState(state)
}
@Composable
internal fun render(
modifier: Modifier,
listState: LazyListState,
messages: List<MessageItem>,
character: UiCharacter,
currentMedia: CurrentMediaItem,
paywallData: PaywallData,
coinsPaywallData: PaywallData,
onBack: () -> Unit,
isProcessingFeedback: Boolean,
isProcessingSend: Boolean,
isSubscribed: Boolean,
timeLeftSeconds: Long,
onDislike: (MessageItem) -> Unit,
onUnblur: (MessageItem) -> Unit,
onShare: (MessageItem) -> Unit,
onDismiss: () -> Unit,
chatState: ChatState,
onFocus: (MessageItem) -> Unit,
onGetMoreCoins: () -> Unit,
onDeselect: (LayoutCoordinates) -> Unit,
onReaction: (MessageItem, String) -> Unit,
onFeedback: (MessageItem) -> Unit,
onPositioned: (LayoutCoordinates, MessageItem) -> Unit,
onSelect: (MessageItem) -> Unit,
onMessageTap: (MessageItem) -> Unit,
onUnblurText: (MessageItem) -> Unit,
onRetry: () -> Unit,
onLoadMore: () -> Unit,
onSubmitInput: (String) -> Unit,
onInputChange: (String) -> Unit,
isFreeMessages: Boolean
) {
// Arguments are positional and many neighbours share a type, such as the several (MessageItem) ->
// Unit callbacks. Their order must match renderMessagesList one for one, or the wrong handler is
// wired without any compile error.
renderMessagesList(
modifier,
listState,
messages,
character,
currentMedia,
paywallData,
coinsPaywallData,
onBack,
isProcessingFeedback,
isProcessingSend,
isSubscribed,
timeLeftSeconds,
onDislike,
onUnblur,
onShare,
onDismiss,
chatState,
onFocus,
onGetMoreCoins,
onDeselect,
onReaction,
onFeedback,
onPositioned,
onSelect,
onMessageTap,
onUnblurText,
onRetry,
onLoadMore,
onSubmitInput,
onInputChange,
isFreeMessages
)
}
private fun emitDeselected(viewModel: ChatViewModel) {
viewModel.emitEvent(ChatEvent.Deselected)
}
@Composable
internal fun DislikeReasonsSection(
onClose: () -> Unit,
onReasonSelected: (String) -> Unit,
textReasons: List<String>,
photoReasons: List<String>
) {
// The text and photo reason lists pass through as separate lists, so the content composable can
// tell the two kinds apart.
DislikeReasonsContent(
onClose = onClose,
onReasonSelected = onReasonSelected,
textReasons = textReasons,
photoReasons = photoReasons
)
}
/**
 * SelectedPositioned carries the layout coordinates of the selected message, not the message
 * itself.
 */
private fun emitSelectedPositioned(viewModel: ChatViewModel, item: LayoutCoordinates) {
viewModel.emitEvent(ChatEvent.SelectedPositioned(item))
}
internal fun applyFlag(flag: MutableState<Boolean>, value: Boolean) {
setFlagValue(flag, value)
}
private fun emitReactionSelected(viewModel: ChatViewModel, msg: MessageItem, reaction: String) {
viewModel.emitEvent(ChatEvent.ReactionSelected(msg, reaction))
}
/**
 * Own messages are filled with the theme's myBubble colour and all others with otherBubble.
 * AppTheme.colors is read here, so this can only be called from composition.
 */
@Composable
internal fun MessageItem.cardBrush(): Brush {
val isMine = this.isMine
return if (isMine) {
SolidColor(AppTheme.colors.myBubble)
} else {
SolidColor(AppTheme.colors.otherBubble)
}
}
private fun emitShareClicked(viewModel: ChatViewModel, message: MessageItem) {
viewModel.emitEvent(ChatEvent.ShareClicked(message))
}
/**
 * Every corner is rounded to 16 dp except the bottom corner on the sender's side, which is cut to
 * 4 dp: bottomEnd for own messages and bottomStart for others. Start and end follow the layout
 * direction, so the cut corner flips in right-to-left layouts.
 */
@Composable
internal fun MessageItem.cardShape(): Shape {
val baseShape = RoundedCornerShape(Dp(16f))
return if (isMine) {
baseShape.copy(bottomEnd = CornerSize(Dp(4f)))
} else {
baseShape.copy(bottomStart = CornerSize(Dp(4f)))
}
}
