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
    val buttonIconLambda: @Composable (RowScope.() -> Unit) =  @Composable {
        ButtonIconComposable.drawButtonIcon(this)
    }

    val dialogContentLambda: @Composable () -> Unit = @Composable {
        DialogContentComposable.content()
    }

    object ButtonIconComposable {
        @Composable
        fun drawButtonIcon(button: RowScope) {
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
            // All three callbacks do nothing, so this content only renders the dialog and never
            // reacts to input.
            DialogScreen(
                onChooseGallery = ::ignoreFirst,
                onTakePhoto = ::ignoreSecond,
                onCancel = ::ignoreThird
            )
        }

        private fun ignoreFirst() {}
        private fun ignoreSecond() {}
        private fun ignoreThird() {}
    }
}
