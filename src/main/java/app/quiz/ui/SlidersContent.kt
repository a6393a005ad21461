/*
 * Renders a quiz screen with a header, a scrolling list with one labelled slider per option, and a
 * ContinueButton in the same Box. Moving a slider passes the new Float to onOptionChange together
 * with the screen and option. The slider shows option.value, so it moves only when the caller
 * supplies updated screen info. When options is null or empty the function returns early and
 * nothing is drawn.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.eldarix.LabeledSlider
import app.quiz.ContinueButton
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import quiz.composable.QuizHead

/**
 * Slider only.
 */
@Composable
fun SlidersContent(
    screenInfo: QuizScreenInfo,
    onNextClicked: () -> Unit,
    onOptionChange: (screen: QuizScreenInfo, option: OptionInfo, value: Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // The early return also ensures options is non-null when buildSlidersList applies !! to it.
    if (screenInfo.options.isNullOrEmpty()) {
        return
    }
    Box(
        modifier = modifier.fillMaxWidth()
    ) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            QuizHead(title = screenInfo.title, imageUrl = screenInfo.headImage)

            // The bottom padding is the navigation-bar inset plus 80dp, so a 24dp inset gives
            // 104dp. This lets the last slider scroll clear of the ContinueButton, which is drawn
            // after the Column in the same Box and overlaps it.
            LazyColumn(
                contentPadding = PaddingValues(
                    bottom = WindowInsets.navigationBars.only(WindowInsetsSides.Bottom)
                        .asPaddingValues().calculateBottomPadding() + 80.dp
                )
            ) {
                buildSlidersList(screenInfo, onOptionChange)
            }
        }
        // navigationBarsPadding keeps the button clear of the system navigation bar, matching the
        // inset added to the list padding.
        ContinueButton(
            screenInfo,
            onNextClicked,
            Modifier.navigationBarsPadding(),
            isVisible = true,
            showText = false
        )
    }
}

private fun LazyListScope.buildSlidersList(
    screenInfo: QuizScreenInfo,
    onOptionChange: (screen: QuizScreenInfo, option: OptionInfo, value: Float) -> Unit
) {
    // The !! relies on SlidersContent's early return for null or empty options.
    items(screenInfo.options!!) { option ->
        LabeledSlider(
            labelLow = option.text,
            labelHigh = option.subText ?: "",
            value = option.value,
            onValueChanged = { onOptionChange(screenInfo, option, it) },
            modifier = Modifier.padding(horizontal = 8.dp)
        )
    }
}
