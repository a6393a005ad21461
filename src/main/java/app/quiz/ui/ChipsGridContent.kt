/*
 * Renders a quiz screen whose options sit in a two-column lazy grid under the screen's heading,
 * with a continue button stacked in the same full-size box. ChipsGridContent lays out the frame
 * and hands the grid body to buildChipsGrid, which emits one ChipGridOption per option. Taps go
 * out through onOptionSelect, and each chip's look comes from option.isSelected in the data passed
 * in.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quiz.ContinueButton
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import app.quiz.isAnswered
import quiz.composable.ChipGridOption
import quiz.composable.QuizHead
import androidx.compose.foundation.layout.navigationBarsPadding

@Composable
fun ChipsGridContent(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only a null list ends early; an empty list still shows the head, an empty grid and the
    // continue button.
    if (quizScreenInfo.options == null) return
    // The caller's modifier is applied after the navigation-bars padding, so it is chained on top
    // rather than replacing it.
    Box(
        modifier = Modifier.navigationBarsPadding()
            .then(modifier)
            .fillMaxSize(),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            QuizHead(
                title = quizScreenInfo.title,
                imageUrl = quizScreenInfo.headImage
            )

            // Fixed(2) splits the width into two equal columns; PaddingValues runs start, top,
            // end, bottom, so the 80dp bottom padding lets the last row scroll up past the
            // continue button.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = PaddingValues(16.dp, 16.dp, 16.dp, 80.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                buildChipsGrid(quizScreenInfo, onOptionSelect)
            }
        }

        // Drawn after the column in the Box, so it sits above the grid; it takes no modifier of
        // its own because the navigation-bar padding is already on the enclosing box.
        ContinueButton(
            quizScreenInfo,
            onNextClicked = onNextClicked,
            isEnabled = quizScreenInfo.isAnswered,
            isLoading = false,
        )
    }
}

/**
 * Items come straight from the options list with no key, so each grid slot follows its position in
 * the list; each click lambda captures its own option for onOptionSelect.
 */
private fun LazyGridScope.buildChipsGrid(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
) {
    items(quizScreenInfo.options.orEmpty()) { option ->
        ChipGridOption(
            selected = option.isSelected,
            text = option.text,
            onClick = {
                onOptionSelect(quizScreenInfo, option)
            }
        )
    }
}
