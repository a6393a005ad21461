/*
 * Renders a quiz screen whose options appear as wrapping chips under the screen's heading, with a
 * continue button stacked in the same full-size box. Selection is not stored here. Each chip shows
 * the option's isSelected flag and reports taps through onOptionSelect, so a changed selection
 * appears only when the caller passes in an updated QuizScreenInfo.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quiz.ContinueButton
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import app.quiz.isAnswered
import quiz.composable.ChipOption
import quiz.composable.QuizHead
import androidx.compose.foundation.layout.navigationBarsPadding

/**
 * FlowRow needs the experimental layout API, hence the opt-in on the whole function.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChipsContent(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Nothing is shown when there are no options to choose from
    if (quizScreenInfo.options.isNullOrEmpty()) return
    Box(
        modifier = modifier.fillMaxSize(),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            QuizHead(
                title = quizScreenInfo.title,
                imageUrl = quizScreenInfo.headImage
            )

            // Chips wrap onto new rows with 12dp between neighbours and 8dp between rows; because
            // the padding comes before verticalScroll, the padded edge stays fixed while the chips
            // scroll inside it.
            FlowRow(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // orEmpty cannot change the result here, since a null list already returned above;
                // each click lambda captures its own option, so a tap reports exactly the chip
                // that was pressed.
                quizScreenInfo.options.orEmpty().forEach { option ->
                    ChipOption(
                        selected = option.isSelected,
                        onClick = {
                            onOptionSelect(quizScreenInfo, option)
                        },
                        text = option.text,
                    )
                }

                // fillMaxWidth puts this spacer on a row of its own, and its 80dp plus the
                // navigation-bar inset lets the last row of chips scroll clear of the continue
                // button drawn over the same box.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .height(80.dp)
                )
            }
        }

        // Declared after the Column inside the Box, the button is drawn above the chips and is
        // enabled only while quizScreenInfo.isAnswered holds; here only the button and the spacer
        // get the navigation-bar padding, not the whole box.
        ContinueButton(
            quizScreenInfo,
            onNextClicked = onNextClicked,
            modifier = Modifier.navigationBarsPadding(),
            isEnabled = quizScreenInfo.isAnswered,
            false,
        )
    }
}
