/*
 * The home screen shows either a pane of characters to discover, for those without a chat, or a
 * list of existing chats, and a floating button switches between the two. DialogsScreen gets
 * HomeViewModel from Koin and collects its state and its action flow. It turns every user callback
 * into a UiEvent and passes the state to DialogsContent, which keeps no state of its own.
 * DialogsEvents turns each new action into navigation, so rendering and navigation stay apart. The
 * screen reports Displayed when it appears, and while a search is active the system back press
 * goes to the view model as BackClicked.
 */
package app.home

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import pear.artificialintelligence.R
import app.chat.MessageItem
import app.chat.MessageType
import app.chat.PresenceState
import app.chat.formatChatTime
import app.discover.cards.DiscoverCards
import app.navigation.navigateToDestination
import app.navigation2.Routes
import app.offer.ui.OfferChatRow
import pear.artificialintelligence.R as StringsR
import app.ui.SystemBarsEffect
import chat.composables.TypingIndicator
import coil.compose.AsyncImage
import dialogs.composables.ChatRow
import dialogs.composables.DiscoverGrid
import dialogs.composables.MainFloatingActionButton
import dialogs.composables.MainTopBar
import org.koin.androidx.compose.koinViewModel
import theme.AppTheme
import ui.catalog.AppEnvironment

/**
 * Connects the view model to the UI. Data flows down as uiState fields, and user input flows back
 * up only through viewModel.emitEvent, so this composable never changes state directly.
 */
@Composable
fun DialogsScreen(
    navController: NavHostController,
) {
    val viewModel = koinViewModel<HomeViewModel>()
    val uiState by viewModel.state.collectAsState()
    // The action flow has no current value, so null is given as the start value. DialogsEvents
    // treats null as "do nothing", so nothing navigates until the view model emits its first
    // action.
    val action by viewModel.actionFlow.collectAsState(initial = null)

    DialogsEvents(
        action = action,
        navController = navController,
    )

    DialogsContent(
        dialogs = uiState.dialogs,
        charactersWithoutChat = uiState.personsWithoutDialogs,
        coins = uiState.coins,
        isSubscribed = uiState.isSubscribed,
        displayType = uiState.displayType,
        timeOfferLeftSeconds = uiState.timeOfferLeftSeconds,
        offerTimerAvailable = uiState.offerTimerAvailable,
        onSettingsClicked = { viewModel.emitEvent(UiEvent.SettingsClicked) },
        onDialogClicked = { viewModel.emitEvent(UiEvent.DialogClicked(it)) },
        onCharacterClicked = { viewModel.emitEvent(UiEvent.CharacterClicked(it)) },
        onLiked = { viewModel.emitEvent(UiEvent.CharacterLiked(it)) },
        onDisliked = { viewModel.emitEvent(UiEvent.CharacterDisliked(it)) },
        onGetMoreCoinsClicked = { viewModel.emitEvent(UiEvent.GetMoreCoinsClicked) },
        onAvatarClicked = { viewModel.emitEvent(UiEvent.AvatarClicked(it)) },
        onSubscribeClicked = { viewModel.emitEvent(UiEvent.SubscribeClicked) },
        onToggleDisplayTypeClicked = { viewModel.emitEvent(UiEvent.ToggleDisplayType) },
        onOfferClicked = { viewModel.emitEvent(UiEvent.OfferClicked) },
    )

    // The handler is enabled only while uiState.isSearching is true. At other times the back press
    // is not taken here and falls through to the next handler, such as the navigation back stack.
    BackHandler(enabled = uiState.isSearching) {
        viewModel.emitEvent(UiEvent.BackClicked)
    }

    // With the constant Unit key this runs once each time DialogsScreen enters composition. If the
    // screen leaves composition and comes back, Displayed is sent again.
    LaunchedEffect(Unit) {
        viewModel.emitEvent(UiEvent.Displayed)
    }
}

/**
 * Picks one preview in a fixed order. An active presence state shows the typing indicator whatever
 * the last message is. Otherwise a picture gets a small thumbnail with the photo label, and any
 * other type falls back to the text from toPreviewMsgText.
 */
@Composable
private fun MessagePreview(
    lastMessage: MessageItem,
    isSubscribed: Boolean,
    userState: PresenceState,
) {
    if (userState.isActive) {
        Box(modifier = Modifier.padding(top = 8.dp)) {
            TypingIndicator(userState)
        }
    } else if (lastMessage.messageType is MessageType.Picture) {
        Row(
            modifier = Modifier.fillMaxWidth(0.85f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The photo URL is loaded as a 32dp thumbnail with 4dp rounded corners. Its empty
            // content description leaves the description to the label next to it.
            AsyncImage(
                model = (lastMessage.messageType as MessageType.Picture).photoUrl,
                contentDescription = "",
                modifier = Modifier.size(32.dp).clip(RoundedCornerShape(4.dp)),
            )
            Spacer(modifier = Modifier.width(4.dp))
            // This Text also asks for 85% width, measured against the room left in the row after
            // the thumbnail and spacer. It is capped at two lines like the plain-text preview.
            Text(
                text = stringResource(StringsR.string.photo),
                modifier = Modifier.fillMaxWidth(0.85f),
                style = AppTheme.typography.bodySmall,
                color = AppTheme.colors.textSecondary,
                maxLines = 2,
            )
        }
    } else {
        // For example, a Text message that hasBlurStyles(false) flags shows the hidden_message
        // string, while the same message with isSubscribed true shows its msg.
        Text(
            text = lastMessage.toPreviewMsgText(isSubscribed),
            style = AppTheme.typography.bodySmall,
            color = AppTheme.colors.textSecondary,
            modifier = Modifier.fillMaxWidth(0.85f),
            maxLines = 2,
        )
    }
}

/**
 * Maps every message type to one preview string. Text is masked as hidden when
 * hasBlurStyles(isSubscribed) says so. Other types give an empty string, which leaves the
 * preview blank.
 */
@Composable
private fun MessageItem.toPreviewMsgText(isSubscribed: Boolean): String =
    when (messageType) {
        is MessageType.Text -> if (hasBlurStyles(isSubscribed)) stringResource(StringsR.string.hidden_message) else msg
        is MessageType.Picture -> stringResource(StringsR.string.photo)
        is MessageType.Video -> stringResource(StringsR.string.video)
        is MessageType.Audio -> stringResource(StringsR.string.audio)
        else -> ""
    }

/**
 * Runs the view model's navigation actions. Each kind of action goes to one route through
 * navigateToDestination, and the action's id or uuid is put into the route string.
 */
@Composable
fun DialogsEvents(
    action: NavigationAction?,
    navController: NavHostController,
) {
    // Keyed on action, the effect runs again only when the collected value changes. An action
    // equal to the one before does not change the state, so it does not navigate a second time.
    LaunchedEffect(action) {
        when (action) {
            is NavigationAction.ShowPaywall -> {
                // The paywall route takes the uuid as a string, through toString.
                navController.navigateToDestination(
                    Routes.paywallRoute(action.uuid.toString()),
                )
            }
            is NavigationAction.OpenChat -> {
                navController.navigateToDestination(
                    Routes.chatRoute(action.chatId),
                )
            }
            is NavigationAction.OpenProfile -> {
                navController.navigateToDestination(
                    Routes.profileRoute(action.id),
                )
            }
            is NavigationAction.OpenSettings -> {
                // Settings uses a literal route string, not a Routes helper, so it must match the
                // name the settings destination is registered under.
                navController.navigateToDestination("settings")
            }
            // Null is the start value from DialogsScreen and means no navigation.
            null -> {}
        }
    }
}

/**
 * Shown in the discover pane when no characters are left to discover. It centres a title and a
 * description both ways on a full-size column with 16dp padding.
 */
@Composable
private fun DiscoverEmptyState() {
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(StringsR.string.discover_empty_title),
            style = AppTheme.typography.titleMedium,
            color = AppTheme.colors.textPrimary,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(StringsR.string.discover_empty_description),
            style = AppTheme.typography.bodyMedium,
            color = AppTheme.colors.textPrimary,
        )
    }
}

/**
 * Draws the screen from its parameters alone and reports input only through the callbacks. This
 * lets it run without a view model. displayType picks both the pane and the title and icon that
 * match it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DialogsContent(
    onSettingsClicked: () -> Unit,
    onDialogClicked: (PersonDialog) -> Unit,
    onCharacterClicked: (Long) -> Unit,
    onLiked: (Long) -> Unit,
    onDisliked: (Long) -> Unit,
    onGetMoreCoinsClicked: () -> Unit,
    onAvatarClicked: (Long) -> Unit,
    onSubscribeClicked: () -> Unit,
    onToggleDisplayTypeClicked: () -> Unit,
    onOfferClicked: () -> Unit,
    dialogs: List<PersonDialog>,
    charactersWithoutChat: List<DiscoverCharacterUiState>,
    coins: Int,
    isSubscribed: Boolean,
    displayType: DisplayType,
    timeOfferLeftSeconds: Long,
    offerTimerAvailable: Boolean,
) {
    // Sets the system bar look before the scaffold draws.
    SystemBarsEffect()
    Scaffold(
        topBar = {
            Column {
                // The top bar's title follows displayType. It also gets the coin balance and
                // subscription state, and routes its settings, buy-coins and subscribe actions to
                // the callbacks.
                MainTopBar(
                    modifier = Modifier.statusBarsPadding(),
                    onSettingsClicked = onSettingsClicked,
                    onBuyCoinsClicked = onGetMoreCoinsClicked,
                    onSubscribeClicked = onSubscribeClicked,
                    title = {
                        Text(
                            text = stringResource(
                                when (displayType) {
                                    DisplayType.DISCOVER -> StringsR.string.discover
                                    // StringsR and R are both imports of
                                    // pear.artificialintelligence.R, so these two branches look up
                                    // strings in the same resource class.
                                    DisplayType.CHATS -> R.string.chats
                                },
                            ),
                        )
                    },
                    isSubscribed = isSubscribed,
                    coinsBalance = coins,
                )
                // The divider sits below the top bar inside the topBar slot, so the scaffold's top
                // padding covers it as well.
                Divider()
            }
        },
        floatingActionButton = {
            MainFloatingActionButton(
                onClick = onToggleDisplayTypeClicked,
                modifier = Modifier.padding(
                    bottom = WindowInsets.navigationBars
                        .only(WindowInsetsSides.Bottom)
                        .asPaddingValues()
                        .calculateBottomPadding(),
                ),
            ) {
                // The icon shows the pane the button switches to, not the current one. On DISCOVER
                // it shows the chats icon, and on CHATS the discover icon.
                Icon(
                    painter = painterResource(
                        when (displayType) {
                            DisplayType.DISCOVER -> R.drawable.ic_chats
                            DisplayType.CHATS -> R.drawable.ic_discover
                        },
                    ),
                    contentDescription = null,
                    tint = AppTheme.colors.icon,
                )
            }
        },
        backgroundColor = AppTheme.colors.background,
    ) { scaffoldPadding ->
        Box(
            modifier = Modifier.fillMaxSize().background(AppTheme.brushes.background),
        )
        // Switching the display type cross-fades between the two panes. Each branch reads
        // targetDisplayType, so an outgoing pane keeps drawing its own content while it animates.
        AnimatedContent(
            targetState = displayType,
            label = "MainContent",
        ) { targetDisplayType ->
            when (targetDisplayType) {
                DisplayType.DISCOVER -> {
                    // An empty list of characters without chats gives the empty state, whatever
                    // the layout mode is.
                    if (charactersWithoutChat.isEmpty()) {
                        DiscoverEmptyState()
                    } else {
                        // The discover layout is read from AppEnvironment on every recomposition. GRID
                        // gets the grid, and every other mode falls through to cards. A new layout
                        // mode therefore renders as unrotated cards unless it is given its own
                        // branch.
                        when (val layout = AppEnvironment.ItemHolder.INSTANCE.layout) {
                            // Both discover layouts pad their content with scaffoldPadding, so
                            // neither is drawn under the top bar.
                            AppEnvironment.ItemHolder.Layout.GRID -> {
                                DiscoverGrid(
                                    modifier = Modifier.fillMaxSize().padding(scaffoldPadding),
                                    characters = charactersWithoutChat,
                                    onCharacterClicked = onCharacterClicked,
                                    isSubscribed = isSubscribed,
                                )
                            }
                            else -> {
                                // Only CARDS_ROTATED turns rotation on. Any other mode that is not
                                // GRID gets flat cards.
                                val isRotated = layout == AppEnvironment.ItemHolder.Layout.CARDS_ROTATED
                                DiscoverCards(
                                    modifier = Modifier.fillMaxSize().padding(scaffoldPadding),
                                    characters = charactersWithoutChat,
                                    // Cards report a character id, which is opened as a tap in the grid opens it.
                                    onCardClicked = onCharacterClicked,
                                    onLiked = onLiked,
                                    onDisliked = onDisliked,
                                    isRotated = isRotated,
                                    isSubscribed = isSubscribed,
                                )
                            }
                        }
                    }
                }
                DisplayType.CHATS -> {
                    // The bottom padding lets the last chat rows scroll clear of the bottom system
                    // bar plus a fixed 68dp. For example, with a 24dp navigation bar inset the
                    // list ends with 92dp of padding.
                    val contentPadding = PaddingValues(
                        bottom = 68.dp + WindowInsets.systemBars
                            .only(WindowInsetsSides.Bottom)
                            .asPaddingValues()
                            .calculateBottomPadding(),
                    )
                    // scaffoldPadding goes on the modifier and contentPadding goes inside the
                    // list, so the extra bottom space scrolls with the rows instead of clipping
                    // them.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().padding(scaffoldPadding),
                        contentPadding = contentPadding,
                    ) {
                        // The offer row is added as the first list item only while
                        // offerTimerAvailable is true. It has no key, unlike the dialog rows that
                        // follow it.
                        if (offerTimerAvailable) {
                            item {
                                // The offer row shows the secondsLeft countdown from
                                // timeOfferLeftSeconds and reports the get action through
                                // onOfferClicked.
                                OfferChatRow(
                                    modifier = Modifier
                                        .padding(horizontal = 16.dp)
                                        .padding(top = 6.dp, bottom = 20.dp),
                                    onGetClicked = onOfferClicked,
                                    secondsLeft = timeOfferLeftSeconds,
                                )
                            }
                        }
                        // Each row animates its placement, so when the dialogs list reorders
                        // the rows slide to their new positions. Rows are keyed by character, so
                        // each is identified by its dialog rather than by index.
                        items(dialogs, key = { it.character.id }) { dialog ->
                            ChatRow(
                                name = dialog.character.name,
                                avatarUrl = dialog.character.avatarUrl,
                                time = formatChatTime(dialog.lastMessage.dateTime),
                                unreadCount = dialog.unreadCount,
                                isLocked = dialog.isPremiumLocked(isSubscribed),
                                modifier = Modifier.animateItem(fadeInSpec = null, fadeOutSpec = null),
                                onClick = { onDialogClicked(dialog) },
                                onAvatarClick = { onAvatarClicked(dialog.character.id) },
                                lastMessage = {
                                    MessagePreview(dialog.lastMessage, isSubscribed, dialog.status)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
