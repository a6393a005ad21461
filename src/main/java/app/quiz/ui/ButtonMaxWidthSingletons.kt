/*
 * Provides two ready-made composable lambdas for the ButtonMaxWidth quiz screen. One is a list
 * item that only reserves the navigation bar inset. The other is a preview of
 * ButtonMaxWidthContent with fixed sample data and no-op callbacks.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quiz.OptionInfo
import app.quiz.QuizScreenInfo
import app.quiz.QuizScreenType

internal object ButtonMaxWidthSingletons {
    /**
     * The Spacer's height comes only from the navigation bar padding, so the item holds nothing
     * apart from that inset.
     */
    val itemContent: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.navigationBarsPadding())
    }

    val previewContent = @Composable {
        // The first option is marked selected, so the preview shows the selected state.
        ButtonMaxWidthContent(
            quizScreenInfo = QuizScreenInfo(
                id = "quiz4",
                type = QuizScreenType.ButtonMaxWidth,
                null,
                title = "Can we be more than friends and send some flirty texts and photos?",
                null,
                null,
                options = listOf(
                    OptionInfo(
                        id = "quiz4option1",
                        text = "Yes",
                        isSelected = true
                    ),
                    OptionInfo(
                        id = "quiz4option2",
                        text = "No, I just want to be friends"
                    )
                ),
                null,
                null,
                false,
                false
            ),
            onOptionSelect = { _, _ -> },
            onNextClicked = {}
        )
    }
}
