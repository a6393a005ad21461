package app.quiz

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.eldarix.GradientButton
import pear.artificialintelligence.R

/**
 * Drawn at the bottom of the quiz screen's Box, over its list. It shows once an option is selected
 * unless isVisible says otherwise, and takes no click while disabled or loading. With showText false
 * it keeps the plain Continue label instead of the screen's button text.
 */
@Composable
fun BoxScope.ContinueButton(
    quizScreenInfo: QuizScreenInfo,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    isVisible: Boolean = quizScreenInfo.options.orEmpty().any { it.isSelected },
    showText: Boolean = true,
) {
    // Screens without options have no continue button
    if (quizScreenInfo.options == null) return

    // The button sits at the bottom of the enclosing Box and fades in and out over 300 ms.
    androidx.compose.animation.AnimatedVisibility(
        visible = isVisible,
        modifier = Modifier.align(Alignment.BottomCenter),
        enter = fadeIn(animationSpec = tween(durationMillis = 300)),
        exit = fadeOut(animationSpec = tween(durationMillis = 300))
    ) {
        Column(modifier = modifier) {
            // The screen's buttonText is used only when showText is true and the text is not null.
            // Otherwise the Continue string is shown.
            GradientButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp),
                text = quizScreenInfo.buttonText?.takeIf { showText } ?: stringResource(R.string.continue_button),
                enabled = isEnabled && !isLoading,
                onClicked = { onNextClicked() }
            )
            // Keeps 24dp between the button and the bottom of the Box.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
