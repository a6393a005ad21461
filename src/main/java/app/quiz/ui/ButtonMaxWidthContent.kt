/*
 * Renders a quiz screen as a header followed by a scrolling list with one full-width button per
 * option. Tapping a button first reports the chosen option through onOptionSelect and then calls
 * onNextClicked, so each tap both selects and moves on. Each button's colours come from the
 * option's own isSelected flag, so the highlight changes only when the caller passes in updated
 * screen info.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import quiz.composable.QuizHead
import theme.AppTheme

/**
 * Quiz content with buttons that take full width
 */
@Composable
fun ButtonMaxWidthContent(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // QuizHead gets a plain Modifier, so the caller's modifier affects only the outer Column
        // and not the header.
        QuizHead(quizScreenInfo.title, Modifier, quizScreenInfo.headImage)

        // The 8dp spacedBy gap also applies before the trailing spacer item, not only between
        // option buttons.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            buildOptionsList(quizScreenInfo, onOptionSelect, onNextClicked)
        }
    }
}

private fun LazyListScope.buildOptionsList(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
    onNextClicked: () -> Unit
) {
    // When options is null the list has no buttons, but the trailing spacer item below is still
    // added.
    val options = quizScreenInfo.options ?: emptyList()
    // Each tap runs onOptionSelect and then onNextClicked; swapping them would advance before the
    // selection is reported.
    items(options) { optionInfo ->
        Button(
            onClick = {
                onOptionSelect(quizScreenInfo, optionInfo)
                onNextClicked()
            },
            modifier = Modifier
                .fillMaxWidth()//take full width
                .heightIn(min = 72.dp),
            elevation = null,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = if (optionInfo.isSelected) AppTheme.colors.primary else AppTheme.colors.surface,
                contentColor = if (optionInfo.isSelected) AppTheme.colors.onPrimary else AppTheme.colors.onSurface,
            ),
            contentPadding = PaddingValues(16.dp)
        ) {
            Text(
                text = optionInfo.text,
                style = AppTheme.styles.button
            )
        }
    }
    // Adds 60dp of empty scroll room after the last option, 8dp below it because of spacedBy.
    item {
        Spacer(Modifier.height(60.dp))
    }
}
