/*
 * Shows an onboarding quiz as a horizontal pager. Its pages come from the view model's config, and
 * user swiping is turned off. OnboardingQuizScreen reads state and a one-shot action flow from
 * QuizViewModel, sends user input back as QuizAction events, and passes the page list and
 * callbacks to OnboardingQuizContent. OnboardingQuizContent picks a layout for each screen type
 * and draws the top bar over the pages. The pager moves for two reasons: the view state's
 * currentStep changes, or OnboardingQuizEvents handles a NextStep event; that handler also
 * navigates to the paywall or back. Pages can ask for the notification permission or an in-app
 * review once they are the current page.
 */
package app.quiz

import pear.artificialintelligence.R
import logging.Logger
import app.navigation.navigateToDestination
import app.navigation2.Routes
import permissions.RequestPermissionNotification
import app.quiz.ui.ButtonMaxWidthContent
import app.quiz.ui.ChipsContent
import app.quiz.ui.ChipsGridContent
import app.quiz.ui.ChoosePartnerContent
import app.quiz.ui.PartnerLoadingContent
import app.quiz.ui.PartnerStartContent
import app.quiz.ui.ChipsGridImageContent
import app.quiz.ui.ImageMaxWidthContent
import app.quiz.ui.SlidersContent
import app.eldarix.GradientButton
import app.ui.statusbar.StatusBarAppearance
import app.ui.statusbar.StatusBarStyle
import app.utils.findActivity
import quiz.composable.OnboardTopBar
import theme.AppTheme
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.tasks.await
import org.koin.androidx.compose.koinViewModel

@Composable
fun OnboardingQuizScreen(navController: NavHostController) {
    // Koin resolves the view model for the current ViewModelStoreOwner, so the same instance is
    // kept across recompositions.
    val viewModel: QuizViewModel = koinViewModel()

    val state by viewModel.state.collectAsStateWithLifecycle()
    // The event starts as null, so OnboardingQuizEvents does nothing until the flow emits; unlike
    // the state above, this collection is not paused with the lifecycle.
    val event by viewModel.actionFlow.collectAsState(initial = null)
    // PartnerStart screens are kept out of the pager, and the PartnerLoading page gets that screen
    // through providePartnerStartScreenInfo instead. The list is rebuilt only when config changes,
    // and a null config gives zero pages.
    val quizScreens = remember(state.config) {
        (state.config?.quizScreenInfoList ?: emptyList()).filter { it.type != QuizScreenType.PartnerStart }
    }
    // The page count follows quizScreens.size, so the pager has no pages until the config is
    // loaded.
    val pagerState = rememberPagerState { quizScreens.size }

    LaunchedEffect(key1 = pagerState) {
        // Each new currentPage value, including the first value 0, is sent to the view model as
        // PageChanged.
        snapshotFlow { pagerState.currentPage }.collect { viewModel.emitEvent(QuizAction.PageChanged(it)) }
    }

    // Keeps the pager on the page stored in the view state
    LaunchedEffect(key1 = viewModel) {
        // Because state is a delegated property, reading it inside snapshotFlow observes the
        // underlying State. collectLatest cancels an unfinished scroll when a newer step arrives,
        // so the pager always ends on the latest step.
        snapshotFlow { state.currentStep }.collectLatest { pagerState.animateScrollToPage(it) }
    }

    // On page 0 the handler is disabled, so system back falls through to the default behavior
    // instead of reaching the view model.
    val canGoBack = pagerState.currentPage > 0
    BackHandler(enabled = canGoBack) { viewModel.emitEvent(QuizAction.Back) }

    // Must be composed every time so that each new event reaches its LaunchedEffect.
    OnboardingQuizEvents(navEvent = event, navController = navController, pagerState = pagerState)

    // The position passed on is 1-based: on step 0 of 5 question screens, the top bar receives (1,
    // 5).
    OnboardingQuizContent(
        pagerState = pagerState,
        quizScreens = quizScreens,
        position = state.currentStep + 1 to state.countQuestionScreens(),
        partners = state.partners ?: emptyList(),
        onBackClicked = { viewModel.emitEvent(QuizAction.Back) },
        onNextClicked = { viewModel.emitEvent(QuizAction.Next) },
        onSelectOptionClicked = { quizScreenInfo, optionInfo ->
            viewModel.emitEvent(QuizAction.SelectOption(quizScreenInfo, optionInfo))
        },
        onChangeOptionValue = { quizScreenInfo, optionInfo, value ->
            viewModel.emitEvent(QuizAction.ChangeOptionValue(quizScreenInfo, optionInfo, value))
        },
        onSelectPartner = { partner -> viewModel.emitEvent(QuizAction.SelectPartner(partner)) },
        onPermissionState = { viewModel.emitEvent(QuizAction.NotificationPermission(it)) },
        providePartnerStartScreenInfo = {
            state.config?.quizScreenInfoList?.find { it.type == QuizScreenType.PartnerStart }
        },
        onNotificationPermissionRequested = { viewModel.emitEvent(QuizAction.RequestNotificationPermission) }
    )

}

/**
 * Holds no quiz state of its own except the measured top bar height; every user action is reported
 * through the callbacks.
 */
@Composable
fun OnboardingQuizContent(
    pagerState: PagerState,
    quizScreens: List<QuizScreenInfo>,
    position: Pair<Int, Int>,
    partners: List<PartnerInfo>,
    onBackClicked: () -> Unit,
    onNextClicked: () -> Unit,
    onSelectOptionClicked: (quizScreenInfo: QuizScreenInfo, optionInfo: OptionInfo) -> Unit,
    onChangeOptionValue: (quizScreenInfo: QuizScreenInfo, optionInfo: OptionInfo, Float) -> Unit,
    onSelectPartner: (PartnerInfo) -> Unit,
    onPermissionState: (Boolean) -> Unit,
    providePartnerStartScreenInfo: () -> QuizScreenInfo?,
    onNotificationPermissionRequested: () -> Unit
) {
    // Box children stack in order, so the top bar declared after the pager is drawn on top of the
    // pages.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.background)) {

        // Bottom edge of the top bar; pages are padded by it
        var topBarHeight by remember { mutableStateOf(0.dp) }
        val density = LocalDensity.current
        // Keyed on the current page and the screens, so the type is looked up again once the config
        // loads; getOrNull gives null when the list is empty or the index is out of range.
        val currentScreenType = remember(pagerState.currentPage, quizScreens) {
            quizScreens.getOrNull(pagerState.currentPage)?.type
        }
        // The Dark style is used only on ChoosePartner pages; every other type, and a null type
        // when there are no pages, gets Light.
        StatusBarAppearance(
            if (currentScreenType == QuizScreenType.ChoosePartner) StatusBarStyle.Dark else StatusBarStyle.Light
        )

        // With swiping disabled, pages change only through animateScrollToPage calls, driven by
        // currentStep or by NextStep events.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            userScrollEnabled = false
        ) { page ->
            val quizScreenInfo = quizScreens.getOrNull(page) ?: return@HorizontalPager
            // The pager can compose neighboring pages, so the permission request and review below
            // are gated to the page actually being shown.
            val isCurrentPage = pagerState.currentPage == page

            if (quizScreenInfo.requestNotificationPermission && isCurrentPage) {
                // The request is reported once each time the page becomes current, not on every
                // recomposition.
                LaunchedEffect(Unit) { onNotificationPermissionRequested() }
                // The permission result is forwarded as a Boolean to the view model through
                // onPermissionState.
                RequestPermissionNotification { onPermissionState(it) }
            }

            if (quizScreenInfo.requestAppReview && isCurrentPage) {
                // The review flow starts when this page becomes current and is not repeated while
                // it stays current.
                ShowReview()
            }

            // The Chips, ChipsGrid, ListImage, ChipsGridImage, ButtonMaxWidth and Sliders layouts
            // are padded below the top bar. ChoosePartner, PartnerLoading and PartnerStart get no
            // top padding.
            when (quizScreenInfo.type) {
                is QuizScreenType.Chips -> {
                    ChipsContent(
                        quizScreenInfo,
                        onSelectOptionClicked,
                        onNextClicked,
                        modifier = Modifier.padding(top = topBarHeight)
                    )
                }

                is QuizScreenType.ChipsGrid -> {
                    ChipsGridContent(
                        quizScreenInfo,
                        onSelectOptionClicked,
                        onNextClicked,
                        modifier = Modifier.padding(top = topBarHeight)
                    )
                }

                is QuizScreenType.ListImage -> {
                    ImageMaxWidthContent(
                        quizScreenInfo,
                        onSelectOptionClicked,
                        onNextClicked,
                        modifier = Modifier.padding(top = topBarHeight)
                    )
                }

                is QuizScreenType.ChipsGridImage -> {
                    ChipsGridImageContent(
                        quizScreenInfo,
                        onSelectOptionClicked,
                        onNextClicked,
                        modifier = Modifier.padding(top = topBarHeight)
                    )
                }

                is QuizScreenType.ButtonMaxWidth -> {
                    ButtonMaxWidthContent(
                        quizScreenInfo,
                        onSelectOptionClicked,
                        onNextClicked,
                        modifier = Modifier.padding(top = topBarHeight)
                    )
                }

                is QuizScreenType.ChoosePartner -> {
                    ChoosePartnerContent(
                        quizScreenInfo,
                        partners,
                        onSelectPartner
                    )
                }

                is QuizScreenType.PartnerLoading -> {
                    // When selectedOrFirst is null, this page draws nothing. The loading page
                    // receives the PartnerStart screen found in the full config, or null if the
                    // config has none.
                    partners.selectedOrFirst?.let { partner ->
                        PartnerLoadingContent(
                            quizScreenInfo,
                            providePartnerStartScreenInfo(),
                            onNextClicked,
                            partner,
                            isCurrentPage
                        )
                    }
                }

                is QuizScreenType.PartnerStart -> {
                    partners.selectedOrFirst?.let { partner ->
                        PartnerStartContent(
                            quizScreenInfo,
                            partner,
                            onNextClicked
                        )
                    }
                }

                is QuizScreenType.Sliders -> {
                    SlidersContent(
                        quizScreenInfo,
                        onNextClicked,
                        onChangeOptionValue,
                        modifier = Modifier.padding(top = topBarHeight)
                    )
                }

                is QuizScreenType.Unknown -> {
                    // Screen types this pager does not handle still get a page, filled with
                    // placeholder text, so the page indexes stay aligned with quizScreens.
                    Text(
                        text = "this view is not supported yet",
                        modifier = Modifier.fillMaxSize(),
                        color = AppTheme.textColors.primary
                    )
                }
            }
        }

        // The top bar is hidden on the two partner pages, and topBarHeight keeps its last measured
        // value there. With an empty page list the type is null, so the bar is still shown.
        if (currentScreenType !in arrayOf(QuizScreenType.PartnerLoading, QuizScreenType.PartnerStart)) {
            // onGloballyPositioned stores the bar's bottom edge in root coordinates: its height
            // plus its y offset, which includes the status bar padding. For example, a 56 px bar
            // at y 24 px with density 2 gives 40.dp. The first frame draws pages with 0.dp padding
            // until this measurement causes a recomposition.
            OnboardTopBar(
                positionProvider = { position },
                onNavigationUpClick = { onBackClicked() },
                modifier = Modifier
                    .statusBarsPadding()
                    .onGloballyPositioned { coordinates ->
                        topBarHeight = with(density) {
                            (coordinates.size.height + coordinates.positionInRoot().y).toDp()
                        }
                    }
            )
        }
    }
}

/**
 * The effect is keyed on the event, so it runs once for each new distinct value. A NextStep event
 * moves one page past whatever page is current when it arrives.
 */
@Composable
fun OnboardingQuizEvents(
    navEvent: NavigationEvent?,
    navController: NavHostController,
    pagerState: PagerState
) {
    LaunchedEffect(key1 = navEvent, block = {
        when (navEvent) {
            is NavigationEvent.GoToPaywall -> { navController.navigateToDestination(Routes.paywallRoute(navEvent.uuid.toString())) }
            // navigateUp pops this screen from the back stack of the given controller.
            NavigationEvent.NavBack -> { navController.navigateUp() }
            is NavigationEvent.NextStep -> { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
            // null is the initial value from collectAsState, before the flow has emitted anything.
            null -> Unit
        }
    })
}

/**
 * Runs the Play in-app review flow once for each context this composable is shown with.
 */
@Composable
private fun ShowReview() {
    val context = LocalContext.current

    LaunchedEffect(context) {
        // The manager is created inside the effect, so it is made once per effect run rather than
        // on every recomposition.
        val manager = ReviewManagerFactory.create(context)
        // Failures are caught here and logged, not thrown: a context with no activity makes
        // requireNotNull throw, and failed review tasks throw from await.
        runCatching {
            val activity = requireNotNull(context.findActivity())
            // The ReviewInfo from requestReviewFlow is required by launchReviewFlow, so the two
            // tasks must run in this order.
            val info = manager.requestReviewFlow().await()
            manager.launchReviewFlow(activity, info).await()
        }.onSuccess {
            Logger.d("review flow completed")
        }.onFailure {
            // The log suffix holds the ReviewException text when the error is that type; any other
            // throwable gets an empty suffix, and its details come only from the logged throwable.
            Logger.e(it, "review error ${(it as? ReviewException)?.toString() ?: ""}")
        }
    }
}
