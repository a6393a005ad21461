/*
 * Builds the settings screen in Compose and routes its clicks to a Koin-provided
 * SettingsViewModel, which exposes a state flow and a one-shot action flow. SettingsScreen
 * collects both flows. It hands the state to the stateless SettingsContent and the latest action
 * to SettingsEvents, which performs navigation, contact or restart side effects. Most clicks
 * become ScreenEvent values sent through emitEvent. Contact, terms, privacy and back are handled
 * directly in the screen.
 */
package app.settings2

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.eldarix.NavigationUpButton
import app.navigation.navigateToDestination
import app.navigation2.Routes
import theme.AppTheme
import settings.compose.DevUi
import settings.compose.SettingsButton
import components.SettingsSectionTitle
import settings.compose.SubscriptionBannerFreeText
import components.SubscriptionBannerPremium
import contact.ContactUsLauncher
import contact.openContactUs
import dialogs.composables.CenterTopAppBar
import labels.subscriptionLevelText
import androidx.navigation.NavHostController
import org.koin.androidx.compose.koinViewModel
import logging.Logger
import pear.artificialintelligence.R.string as Strings
import screen.ScreenSetup
import app.paywall3.SubscriptionLevel

/**
 * Entry composable for the settings destination; it needs the NavHostController so both the back
 * action and the event handler can navigate.
 */
@Composable
fun SettingsScreen(navController: NavHostController) {
    ScreenSetup()
    val viewModel = koinViewModel<SettingsViewModel>()
    val ctx = LocalContext.current
    // The State object is kept, not only its value, so click lambdas can read the newest state
    // when they run instead of the state captured at composition.
    val uiState = viewModel.getState().collectAsState()
    // Before the action flow emits anything the value is null, which SettingsEvents treats as
    // nothing to do.
    val event = viewModel.actionFlow.collectAsState(initial = null)

    // Actions are passed down as a value, so SettingsEvents runs again whenever the collected
    // action changes.
    SettingsEvents(
        event = event.value,
        navController = navController
    )
    val state = uiState.value
    // With userId "abc", Contact Us launches with "abc+" followed by the build string from
    // getBuildVersion.
    SettingsContent(
        onBackClicked = { navController.popBackStack() },
        // Reads the state at click time so the latest user id is sent
        onContactUsClicked = { ContactUsLauncher.launch(ctx, uiState.value.userId + "+" + getBuildVersion()) },
        onTermsClicked = { openTermsLink(ctx) },
        onPrivacyClicked = { openPrivacyLink(ctx) },
        userId = state.userId,
        envs = state.envs,
        onEnvClick = { viewModel.emitEvent(ScreenEvent.EnvSelected(it)) },
        onSaveEnvClick = { viewModel.emitEvent(ScreenEvent.SaveEnvClicked(it)) },
        devUiVisible = state.isDevUIVisible,
        subscriptionLevel = state.subscriptionLevel,
        onGetPremiumClick = { viewModel.emitEvent(ScreenEvent.GetPremiumClicked) },
        onSubscriptionStatusClicked = { viewModel.emitEvent(ScreenEvent.SubscriptionStatusClicked) }
    )

    // Keyed on Unit, so Displayed is sent once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        viewModel.emitEvent(ScreenEvent.Displayed)
    }
}

/**
 * Turns one action into its side effect; the navigation targets are the paywall route, built from
 * the action's value, and the subscriptions_status destination.
 */
@Composable
fun SettingsEvents(
    event: SettingsEvent?,
    navController: NavHostController,
) {
    val ctx = LocalContext.current
    // The effect restarts only when the new action is not equal to the previous one, and each
    // restart cancels the previous run.
    LaunchedEffect(event) {
        when (event) {
            is SettingsEvent.ContactUs -> {
                ctx.openContactUs()
            }

            is SettingsEvent.OpenScreen -> {
                // The route argument is the string form of the action's value.
                navController.navigateToDestination(
                    Routes.paywallRoute(event.value.toString())
                )
            }
            is SettingsEvent.Subscriptions -> {
                navController.navigateToDestination("subscriptions_status")
            }
            // The API host is read when the app starts, so the app starts again in a new process.
            is SettingsEvent.Reset -> {
                // The restart task is built from the runtime class of the current context, so that
                // component is started in a fresh task.
                ctx.startActivity(Intent.makeRestartActivityTask(ComponentName(ctx, ctx.javaClass)))
                // The restart intent is sent first, because nothing after this line runs once the
                // current process is killed.
                Process.killProcess(Process.myPid())
            }
            null -> Unit
        }
    }
}

/**
 * Stateless layout of the settings list; every action is passed in as a lambda, so it has no view
 * model dependency.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SettingsContent(
    subscriptionLevel: SubscriptionLevel,
    onBackClicked: () -> Unit,
    onContactUsClicked: () -> Unit,
    onTermsClicked: () -> Unit,
    onPrivacyClicked: () -> Unit,
    userId: String,
    envs: List<ApiEnv>,
    onEnvClick: (ApiEnv) -> Unit,
    onSaveEnvClick: (Boolean) -> Unit,
    devUiVisible: Boolean,
    onGetPremiumClick: () -> Unit,
    onSubscriptionStatusClicked: () -> Unit,
) {
    // Taken at the top level so the long-press handler below can use it without reading a
    // composition local inside a lambda.
    val clipboardManager = LocalClipboardManager.current
    Scaffold(
        backgroundColor = AppTheme.colors.background,
        contentColor = AppTheme.colors.primaryText,
        topBar = {
            SettingsTopBar(
                modifier = Modifier.statusBarsPadding(),
                onBackClicked = onBackClicked,
            )
        },
    ) { scaffoldPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(scaffoldPadding)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
                    // Holds every settings row; navigation bar padding keeps the version label
                    // clear of the system bar when scrolled to the end.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .navigationBarsPadding(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The animation runs only when the paid flag flips. A change between two
                        // paid levels keeps the same target and only updates the title text.
                        AnimatedContent(
                            label = "SubscriptionBanner",
                            targetState = subscriptionLevel.isPaid
                        ) { isPremium ->
                            if (isPremium) {
                                SubscriptionBannerPremium(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp),
                                    title = subscriptionLevelText(subscriptionLevel),
                                    subtitle = stringResource(Strings.subscription_banner_subtitle),
                                    onClick = onSubscriptionStatusClicked,
                                    iconSize = 50,
                                )
                            } else {
                                // Only the free banner gets a divider above it; the premium banner
                                // has none.
                                Column(modifier = Modifier.fillMaxWidth()) {
                                    Divider(
                                        color = AppTheme.colors.divider,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                    SubscriptionBannerFreeText(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp)
                                            .padding(top = 12.dp),
                                        onGetPremiumClick = onGetPremiumClick,
                                        subscriptionMode = subscriptionLevelText(subscriptionLevel),
                                    )
                                }
                            }
                        }
                        SettingsSectionTitle(
                            stringResource(Strings.settings_section_support)
                        )
                        SettingsButton(
                            onClick = onContactUsClicked,
                            text = stringResource(Strings.settings_contact_us)
                        )
                        SettingsSectionTitle(
                            stringResource(Strings.settings_section_general)
                        )
                        // Shares onGetPremiumClick with the free banner, and it is shown whatever
                        // the subscription level.
                        SettingsButton(
                            onClick = onGetPremiumClick,
                            text = stringResource(Strings.settings_get_premium)
                        )
                        SettingsButton(
                            onClick = onTermsClicked,
                            text = stringResource(Strings.settings_terms)
                        )
                        SettingsButton(
                            onClick = onPrivacyClicked,
                            text = stringResource(Strings.settings_privacy)
                        )
                        // Environment selection and save controls appear only when the state marks
                        // the developer UI as visible.
                        if (devUiVisible) {
                            DevUi(
                                envs = envs,
                                onEnvClick = onEnvClick,
                                onSaveEnvClick = onSaveEnvClick
                            )
                        }
                        // The same string is used in the contact payload, so the label and the
                        // support message match.
                        val versionText = getBuildVersion()
                        // A long press copies the user id
                        Text(
                            text = versionText,
                            modifier = Modifier
                                .align(Alignment.End)
                                .padding(8.dp)
                                .combinedClickable(
                                    onLongClick = {
                                        clipboardManager.setText(AnnotatedString(userId))
                                    },
                                    onClick = {},
                                )
                        )
                    }
        }
    }
}

/**
 * Top bar with an empty title and no elevation; the caller's modifier is applied before
 * fillMaxWidth, which is how SettingsScreen adds status bar padding.
 */
@Composable
fun SettingsTopBar(
    modifier: Modifier = Modifier,
    onBackClicked: () -> Unit,
) {
    CenterTopAppBar(
        title = { },
        modifier = modifier.fillMaxWidth(),
        navigationIcon = { NavigationUpButton(onBackClicked) },
        elevation = 0.dp,
        contentPadding = PaddingValues(12.dp),
    )
}

/**
 * Returns a fixed string; both the version label and the contact payload read it.
 */
fun getBuildVersion(): String = "Build: 123:1.3.7"

/**
 * Passes the fixed terms page address to openExternalLink.
 */
private fun openTermsLink(context: Context) {
    openExternalLink(context, "https://www.settings-app.example/terms.html")
}

/**
 * Passes the fixed privacy page address to openExternalLink.
 */
private fun openPrivacyLink(context: Context) {
    openExternalLink(context, "https://www.settings-app.example/privacy.html")
}
