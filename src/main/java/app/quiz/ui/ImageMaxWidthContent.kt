/*
 * Renders a quiz screen whose options are full-width rows, each pairing an image with a short
 * label, under the screen title. ImageMaxWidthContent reads the options from QuizScreenInfo, lays
 * them out in a scrolling list and overlays ContinueButton in the same Box. Taps are not handled
 * locally. Each row reports its screen and option through onOptionSelect, and its highlight
 * follows only the isSelected flags in the data passed back in.
 */
package app.quiz.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quiz.ContinueButton
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import app.quiz.isAnswered
import theme.AppTheme
import coil3.compose.AsyncImage
import quiz.composable.QuizHead

// A single option: image on the left, label on the right.
@Composable
private fun ImageMaxWidthRow(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    text: String,
    imageUrl: String,
    isSelected: Boolean,
) {
    // Clip comes first so the fill, the border and the click ripple all follow the 20.dp rounded
    // corners; the caller's modifier is inserted after this styling and before clickable.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(
                color = if (isSelected) {
                    AppTheme.colors.primaryContainer
                } else {
                    AppTheme.colors.surface
                },
            )
            .border(
                1.dp,
                if (isSelected) AppTheme.colors.outline else Color.Transparent,
                RoundedCornerShape(20.dp),
            )
            .then(modifier)
            .clickable(
                onClick = onClick,
            ),
    ) {
        // Weight 1f gives the image all the row width left after the label's fixed 100.dp, and the
        // fixed 154.dp height sets the row's height, with FillHeight scaling the picture to that
        // height.
        AsyncImage(
            model = imageUrl,
            contentDescription = "",
            modifier = Modifier
                .weight(1f)
                .height(154.dp),
            contentScale = ContentScale.FillHeight,
        )

        // Padding comes after width(100.dp), so it is taken out of those 100.dp, leaving 68.dp of
        // text width (100 minus 16 on each side).
        Text(
            text = text,
            style = AppTheme.typography.body,
            textAlign = TextAlign.Center,
            lineHeight = 20.sp,
            color = if (isSelected) AppTheme.colors.primary else AppTheme.colors.onSurface,
            modifier = Modifier
                .width(100.dp)
                .align(Alignment.CenterVertically)
                .padding(horizontal = 16.dp)
                .padding(vertical = 14.dp),
        )
    }
}

@Composable
fun ImageMaxWidthContent(
    quizScreenInfo: QuizScreenInfo,
    onOptionSelect: (QuizScreenInfo, OptionInfo) -> Unit,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With null options nothing at all is drawn, while an empty list still shows the title and the
    // button.
    val options = quizScreenInfo.options ?: return

    // Navigation bar insets are applied before the caller's modifier, so any padding the caller
    // adds sits inside the inset area, and fillMaxSize comes last.
    Box(
        modifier = Modifier
            .navigationBarsPadding()
            .then(modifier)
            .fillMaxSize(),
    ) {
        Column {
            QuizHead(quizScreenInfo.title)

            // The bottom padding leaves room for the button drawn over the list.
            LazyColumn(
                contentPadding = PaddingValues(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 80.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each tap hands both the screen and the tapped option to onOptionSelect, and a
                // row's highlight changes only when a new QuizScreenInfo arrives with updated
                // isSelected values.
                items(options) { option ->
                    ImageMaxWidthRow(
                        modifier = Modifier.heightIn(min = 64.dp),
                        onClick = { onOptionSelect(quizScreenInfo, option) },
                        text = option.text,
                        imageUrl = option.imageUrl.orEmpty(),
                        isSelected = option.isSelected,
                    )
                }
            }
        }

        // As the Box's later child, the button draws over the list, and it is given
        // quizScreenInfo.isAnswered alongside the screen and the next callback.
        ContinueButton(
            quizScreenInfo,
            onNextClicked,
            Modifier,
            quizScreenInfo.isAnswered,
            false,
        )
    }
}
