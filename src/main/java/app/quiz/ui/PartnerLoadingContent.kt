/*
 * Shows a loading phase for the selected partner and then swaps to a start screen with the
 * partner's photos and details. PartnerLoadingContent holds a flag that starts true and picks one
 * of two loading variants based on the media type from AppEnvironment. Each variant animates its
 * own progress from 0 to 1 once showLoading is true, waits one second, and calls onFinished; that
 * flips the flag, and StartContent replaces the loading view. The photo variant and the start
 * screen share the head, body and footer layout of BasePartnerContent, whose head and footer fade
 * and scale during the swap.
 */
package app.quiz.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.catalog.AppEnvironment
import ui.catalog.AppEnvironment.ItemHolder.MediaType as LoadingType
import app.brushes.backgroundBrush
import app.eldarix.GradientButton
import app.quiz.PartnerInfo
import app.quiz.QuizScreenInfo
import app.quiz.QuizScreenType
import app.quiz.avatarUrl
import theme.AppTheme
import coil3.compose.AsyncImage
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.isActive
import logging.Logger
import quiz.composable.GalleryPagerIndicator
import quiz.composable.LinearGradientProgressIndicator
import pear.artificialintelligence.R
import kotlin.time.Duration.Companion.seconds

/**
 * Start screen: a title on top, an auto-scrolling gallery pager with the partner's name, age,
 * interests and page indicator over it, and a button that calls onNextClicked. It needs an
 * AnimatedContentScope so the info column can fade in with the swap.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AnimatedContentScope.StartContent(
    quizScreen: QuizScreenInfo,
    selectedPartner: PartnerInfo,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A screen of any other type is logged and renders nothing, so the caller sees an empty area
    // instead of a crash.
    if (quizScreen.type != QuizScreenType.PartnerStart) {
        Logger.w("Screen type must be PartnerStart, but was ${quizScreen.type}")
        return
    }

    BasePartnerContent(
        modifier = modifier,
        headContent = {
            Text(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 32.dp),
                text = quizScreen.title,
                color = AppTheme.colors.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
            )
        },
        bodyContent = {
            val photos = remember(selectedPartner) {
                // An empty gallery falls back to a one-item list holding the avatar, so the pager
                // always has at least one page. The list is rebuilt only when the partner changes.
                selectedPartner.galleryUrls.ifEmpty { listOf(selectedPartner.avatarUrl) }
            }
            val pagerState = rememberPagerState { photos.size }
            var isDragged by remember { mutableStateOf(false) }

            // Scrolls to the next photo every five seconds; the timer restarts once the user lets go.
            LaunchedEffect(pagerState) {
                snapshotFlow { isDragged }
                    .filterNot { it }
                    .collectLatest {
                        // coroutineScope gives the loop a scope whose isActive turns false when
                        // collectLatest cancels this block.
                        coroutineScope {
                            delay(5.seconds)
                            while (isActive) {
                                // The modulo wraps back to the first photo. With 3 photos, page 2
                                // gives (2 + 1) % 3 = 0. With a single photo the target is always
                                // page 0.
                                val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                                pagerState.animateScrollToPage(nextPage)
                                delay(5.seconds)
                            }
                        }
                    }
            }
            HorizontalPager(
                state = pagerState,
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Tracks whether the user is touching the pager.
                        awaitEachGesture {
                            // requireUnconsumed = false lets this see the press even when the
                            // pager has already consumed it.
                            awaitFirstDown(requireUnconsumed = false)
                            isDragged = true
                            // Waits until every pointer is up, also when the pager consumes the
                            // moves of the drag, so the auto-scroll stays paused for the whole
                            // gesture; an interrupted gesture ends with its pointers up as well.
                            do {
                                val event = awaitPointerEvent()
                            } while (event.changes.any { it.pressed })
                            // Setting false sends a new value to the snapshotFlow above, which
                            // restarts the auto-scroll timer.
                            isDragged = false
                        }
                    },
            ) { page ->
                PartnerPhoto(imageUrl = photos[page])
            }
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(backgroundBrush())
                    .padding(top = 48.dp, bottom = 12.dp)
                    .padding(horizontal = 16.dp)
                    .animateEnterExit(enter = fadeIn()),
            ) {
                // The age picks the plural form and is also passed as the format argument, so a
                // value of 25 selects the form for 25 and inserts "25".
                val ageText = pluralStringResource(
                    R.plurals.partner_age,
                    selectedPartner.age,
                    selectedPartner.age,
                )
                Text(
                    text = selectedPartner.name,
                    color = AppTheme.colors.accent,
                    style = AppTheme.typography.headline,
                )
                Spacer(Modifier.height(4.dp))
                if (ageText != null) {
                    Text(
                        text = ageText,
                        color = AppTheme.colors.secondaryText,
                        style = AppTheme.typography.body,
                    )
                }
                Spacer(Modifier.height(12.dp))

                FlowRow(
                    modifier = Modifier.padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Each interest becomes its own Text, and FlowRow wraps them onto new lines
                    // with 16 dp between items and 8 dp between rows.
                    for (interest in selectedPartner.interests) {
                        Text(
                            text = interest,
                            color = AppTheme.colors.accent,
                            style = AppTheme.typography.body,
                        )
                    }
                }
                // The indicator reads the same pagerState, so it follows both the automatic and
                // the manual page changes.
                GalleryPagerIndicator(pagerState = pagerState)
            }
        },
        footerContent = {
            val buttonText = quizScreen.buttonText ?: stringResource(R.string.partner_start_button)
            GradientButton(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                text = buttonText,
                onClicked = onNextClicked,
            )
        },
    )
}

/**
 * Photo loading screen: a caption title, the partner's avatar revealed from the bottom as progress
 * grows, and a percentage bar. It calls onFinished one second after progress reaches 1.
 */
@Composable
private fun AnimatedContentScope.LoadingContent(
    quizScreen: QuizScreenInfo,
    selectedPartner: PartnerInfo,
    showProgress: Boolean,
    onFinished: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same guard as in StartContent: a mismatched screen type is logged and nothing is drawn.
    if (quizScreen.type != QuizScreenType.PartnerLoading) {
        Logger.w("Screen type must be PartnerLoading, but was ${quizScreen.type}")
        return
    }

    // The Animatable has no remember key, so progress survives recompositions and restarts of the
    // effect and continues from where it stopped.
    val loadingProgress = remember { Animatable(0f) }
    // The effect restarts whenever showProgress changes. While it is false, the progress does not
    // move. If it turns false mid-animation, the running animateTo is cancelled and the value
    // stays where it was.
    LaunchedEffect(key1 = showProgress) {
        if (!showProgress) return@LaunchedEffect
        // Without a duration on the screen, the linear run takes 3000 ms, so progress is at 0.5
        // after 1.5 s.
        loadingProgress.animateTo(
            1f,
            tween(quizScreen.duration ?: 3000, easing = LinearEasing)
        )
        // onFinished runs only after the value really reaches 1. The one-second delay keeps the
        // full bar on screen before the swap.
        if (loadingProgress.value == 1f) {
            delay(1000)
            onFinished()
        }
    }

    // The body stacks a white cover over the photo whose height is 1 - progress. At 0.25 the cover
    // fills the lower 75 percent, and at 1 it is gone. The footer bar reads the same value, so
    // both update on every animation frame.
    BasePartnerContent(
        modifier = modifier,
        headContent = {
            Text(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                text = quizScreen.title,
                color = AppTheme.colors.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.caption,
            )
        },
        bodyContent = {
            PartnerPhoto(
                imageUrl = selectedPartner.avatarUrl,
            )
            // Covers the photo and shrinks as loading progresses.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .fillMaxHeight(1 - loadingProgress.value)
                    .background(Color.White),
            )
        },
        footerContent = {
            LoadingBar(
                progress = loadingProgress.value,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(top = 8.dp, bottom = 24.dp),
            )
        },
    )
}

/**
 * Entry point. It renders nothing when no partner is selected, otherwise it runs the loading
 * variant and then the start screen. The showLoading flag gates when the loading progress begins.
 */
@Composable
fun PartnerLoadingContent(
    quizScreenLoading: QuizScreenInfo,
    quizScreenStart: QuizScreenInfo?,
    onNextClicked: () -> Unit,
    selectedPartner: PartnerInfo?,
    showLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    // Starts true so loading is shown first. Either variant's onFinished sets it to false, and
    // nothing sets it back, so the start screen stays for as long as this composable remains in
    // composition.
    var showLoadingAnimation by remember { mutableStateOf(true) }
    Logger.d("selected partner $selectedPartner")
    // The early return comes after the flag is remembered, so the flag is kept across the frames
    // in which the partner is null.
    if (selectedPartner == null) return

    // The media type is read once and remembered, so later changes in AppEnvironment are not
    // picked up while this stays composed.
    val loadingType = remember { AppEnvironment.ItemHolder.INSTANCE.mediaType }

    // The container itself plays no transition. The visible animation comes from the
    // animateEnterExit modifiers inside the children, which are tied to this AnimatedContent's
    // scope.
    AnimatedContent(
        targetState = showLoadingAnimation,
        transitionSpec = {
            EnterTransition.None togetherWith ExitTransition.None
        },
        label = "partner_loading_content",
    ) { isLoading ->
        if (isLoading) {
            // PHOTO uses the shared partner layout with the avatar reveal, and PROGRESS uses the
            // standalone circular indicator screen. Both flip the same flag when they finish.
            when (loadingType) {
                LoadingType.PHOTO -> {
                    LoadingContent(
                        quizScreen = quizScreenLoading,
                        selectedPartner = selectedPartner,
                        showProgress = showLoading,
                        onFinished = { showLoadingAnimation = false },
                        modifier = modifier,
                    )
                }

                LoadingType.PROGRESS -> {
                    LoadingProgressContent(
                        onFinished = { showLoadingAnimation = false },
                        text = quizScreenLoading.title,
                        showProgress = showLoading,
                        durationMillis = quizScreenLoading.duration ?: 3000,
                    )
                }
            }
        } else {
            // Without a start screen, the area stays empty once loading has finished.
            if (quizScreenStart != null) {
                StartContent(
                    quizScreen = quizScreenStart,
                    selectedPartner = selectedPartner,
                    onNextClicked = onNextClicked,
                    modifier = modifier,
                )
            }
        }
    }
}

/**
 * Loads the image from the URL with Coil. FillBounds stretches it to the full size of its box
 * without keeping the aspect ratio. The null description marks it as decorative for accessibility.
 */
@Composable
private fun PartnerPhoto(modifier: Modifier = Modifier, imageUrl: String) {
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        modifier = modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds,
    )
}

/**
 * Shared three-slot layout inside the system bar insets. The head has a minimum height of 112 dp
 * and the footer 100 dp. The body takes all remaining height through weight(1f) and is clipped to
 * 20 dp rounded corners with a 1 dp primary-colour border, so the photos and covers inside it stay
 * within that shape. Only the head and footer get the enter/exit animation.
 */
@Composable
private fun AnimatedContentScope.BasePartnerContent(
    headContent: @Composable BoxScope.() -> Unit,
    bodyContent: @Composable BoxScope.() -> Unit,
    footerContent: @Composable BoxScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .systemBarsPadding()
            .fillMaxSize()
            .padding(horizontal = 16.dp),
    ) {
        Box(modifier = slotEnterExit(Modifier.heightIn(min = 112.dp))) {
            headContent()
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .clip(RoundedCornerShape(20.dp))
                .border(1.dp, AppTheme.colors.primary, RoundedCornerShape(20.dp)),
        ) {
            bodyContent()
        }
        Box(modifier = slotEnterExit(Modifier.heightIn(min = 100.dp))) {
            footerContent()
        }
    }
}

/**
 * Enter waits 90 ms, then fades in and scales up from 92 percent over 220 ms. Exit fades out in 90
 * ms, so the outgoing slots are gone when the incoming ones start.
 */
private fun AnimatedContentScope.slotEnterExit(modifier: Modifier): Modifier =
    modifier.animateEnterExit(
        enter = fadeIn(tween(220, delayMillis = 90))
            + scaleIn(tween(220, delayMillis = 90), initialScale = 0.92f),
        exit = fadeOut(tween(90)),
    )

/**
 * Row with an uppercase "loading" label and a large percentage, above a 12 dp gradient bar filled
 * to the same progress.
 */
@Composable
private fun LoadingBar(progress: Float, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(R.string.loading).uppercase(),
                style = AppTheme.typography.caption,
                color = AppTheme.colors.text,
            )
            Row(
                verticalAlignment = Alignment.Bottom,
            ) {
                // toInt truncates, so 0.426 shows "42" and "100" appears only at exactly 1. The
                // key is the progress value, so the text is rebuilt for every new value.
                val percent by remember(progress) {
                    derivedStateOf { (progress * 100).toInt().toString() }
                }
                Text(
                    text = percent,
                    color = AppTheme.colors.text,
                    fontWeight = FontWeight.Medium,
                    style = AppTheme.typography.display,
                )
                Text(
                    text = "%",
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.caption,
                )
            }
        }
        // The bar gets the same progress as the number above it, so both stay in step.
        LinearGradientProgressIndicator(
            progress = progress,
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp),
            brush = AppTheme.gradients.progress,
            color = AppTheme.colors.progressTrack,
            strokeCap = StrokeCap.Round,
        )
    }
}

/**
 * Standalone loading screen: a title in the upper flexible area, a 242 dp circular indicator with
 * a centred percentage, and a hint text in the lower flexible area. The two weight(1f) areas get
 * equal shares of the leftover height, so the circle sits midway between them.
 */
@Composable
private fun LoadingProgressContent(
    modifier: Modifier = Modifier,
    onFinished: () -> Unit,
    text: String,
    showProgress: Boolean,
    durationMillis: Int,
) {
    Column(
        modifier = modifier.padding(horizontal = 16.dp),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 64.dp),
                text = text,
                color = AppTheme.colors.text,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(242.dp),
        ) {
            // This Animatable is local to this screen and separate from the one in LoadingContent.
            // It is remembered without a key, so it keeps its value across recompositions.
            val progress = remember { Animatable(0f) }

            // Same timing as LoadingContent: nothing moves until showProgress is true, and
            // cancelling the effect freezes the value.
            LaunchedEffect(showProgress) {
                if (!showProgress) return@LaunchedEffect
                progress.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(durationMillis, easing = LinearEasing),
                )
                // onFinished runs only when the full value of 1 was reached, after a one-second
                // pause at 100 percent.
                if (progress.value == 1f) {
                    delay(1000)
                    onFinished()
                }
            }

            // The indicator reads progress.value directly, so it redraws on every animation frame.
            CircularProgressIndicator(
                progress = progress.value,
                modifier = Modifier
                    .align(Alignment.Center)
                    .aspectRatio(1f)
                    .height(242.dp),
                color = AppTheme.colors.primary,
                strokeWidth = 16.dp,
                trackColor = AppTheme.colors.indicatorTrack,
                strokeCap = StrokeCap.Round,
            )
            Row(
                modifier = Modifier.align(Alignment.Center),
                verticalAlignment = Alignment.Bottom,
            ) {
                // Keyed on the Animatable object, so the derived state is kept across frames.
                // Because it reads progress.value, the string changes only when the whole percent
                // changes: 0.421 and 0.428 both give "42".
                val percent by remember(progress) {
                    derivedStateOf { (progress.value * 100).toInt().toString() }
                }
                Text(
                    text = percent,
                    color = AppTheme.colors.text,
                    fontSize = 40.sp,
                    fontWeight = FontWeight.SemiBold,
                    style = AppTheme.typography.display,
                )
                Text(
                    text = "%",
                    modifier = Modifier.padding(bottom = 3.dp),
                    color = AppTheme.colors.text,
                    style = AppTheme.typography.display,
                )
            }
        }
        // The hint fills the lower flexible area, which balances the title area above the circle.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp, vertical = 30.dp),
            text = stringResource(R.string.partner_loading_hint),
            color = AppTheme.colors.text,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.subtitle,
        )
    }
}
