package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quiz.ContinueButton
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import app.quiz.isAnswered
import quiz.composable.ChipGridImageOption
import quiz.composable.QuizHead

/**
 * Composable to display a quiz screen with an image and a grid of option chips.
 *
 * @param quizScreenInfo The QuizScreenInfo object containing the current question's details.
 * @param onOptionSelect Callback function to be invoked when an option is selected.
 * @param onNextClicked Callback function to be invoked when the "Next" button is clicked.
 * @param modifier The modifier to be applied to the root display node.
 */
@Composable
fun ChipsGridImageContent(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier
) {

    // Nothing to show without options
    if (
        quizScreenInfo.options == null
    ) return


    // Navigation bar padding comes before the caller's modifier, so the caller's padding or
    // background sits inside the inset area, not under the system bar.
    Box(modifier = Modifier.navigationBarsPadding().then(modifier).fillMaxSize()) {
        // Arrangement.Top and Alignment.Start are already Column's defaults. The title is measured
        // first, and the grid gets the height left below it, so the grid scrolls within that
        // space. This Column has no size modifier of its own. The Box's fillMaxSize is what fills
        // the screen, and that fixes the height the grid can use.
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title stays fixed above the grid and does not scroll with it.
            QuizHead(quizScreenInfo.title)

            // Two fixed columns; items of different heights stack per column rather than line up
            // in rows.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Fixed(2),
                contentPadding = PaddingValues(
                    start = 16.dp,
                    end = 16.dp,
                    top = 16.dp,
                    bottom = 80.dp
                ),
                verticalItemSpacing = 8.dp,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {

                // The null check above lets options be read here as non-null; an empty list just
                // renders an empty grid.
                items(
                    items = quizScreenInfo.options
                ) { option ->
                    ChipGridImageOption(
                        modifier = Modifier.heightIn(min = 64.dp),
                        onClick = { onOptionSelect(quizScreenInfo, option) },
                        text = option.text,
                        imageUrl = option.imageUrl,
                        selected = option.isSelected
                    )
                }
            }
        }

        // Drawn after the Column inside the same Box, so it sits on top of the grid; the grid's
        // 80dp bottom padding lets the last row scroll clear of it. It stays disabled until
        // isAnswered reports the screen answered.
        ContinueButton(
            quizScreenInfo = quizScreenInfo,
            onNextClicked = onNextClicked,
            isEnabled =quizScreenInfo.isAnswered,
            isLoading = false
        )

    }

}
