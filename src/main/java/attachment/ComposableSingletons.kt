/*
 * Prebuilt composable lambdas: a vertically centred try-again label for a row, and dialog content
 * that shows DialogScreen with do-nothing callbacks.
 */
package attachment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import theme.AppTheme
import pear.artificialintelligence.R.string as Strings

object ComposableSingletons {
    /**
     * The RowScope receiver is passed on as this, so the label can use the row's align modifier.
     */
    val tryAgainTextLambda: @Composable (RowScope.() -> Unit) =  @Composable {
        TryAgainTextComposable.drawTryAgainText(this)
    }

    val dialogContentLambda: @Composable () -> Unit = @Composable {
        DialogContentComposable.content()
    }

    object TryAgainTextComposable {
        @Composable
        fun drawTryAgainText(button: RowScope) {
            Text(
                text = stringResource(Strings.button_try_again),
                style = AppTheme.m3.title,
                modifier = with(button) { Modifier.align(Alignment.CenterVertically) }
            )
        }
    }

    object DialogContentComposable {
        @Composable
        fun content() {
            // All three callbacks do nothing, so tapping gallery, camera or cancel has no effect
            // here.
            DialogScreen(
                onChooseGallery = ::ignoreChooseGallery,
                onTakePhoto = ::ignoreTakePhoto,
                onCancel = ::ignoreCancel
            )
        }

        private fun ignoreChooseGallery() {}
        private fun ignoreTakePhoto() {}
        private fun ignoreCancel() {}
    }
}
