/*
 * Supplies composable lambdas for an alert: an icon, a padded icon, preview title and message
 * text, an action label, a full-width button and a full preview. Each lambda hands off to a
 * private object's render function, so only the lambdas are visible outside. previewLambda builds
 * AppEldaRix from titleLambda, messageLambda and buttonLambda, and buttonLambda's AppButton takes
 * actionLambda as its content.
 */
package app.eldarix

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.RowScope
import pear.artificialintelligence.R.drawable as AppIcons

/** Composable lambdas shared by the modal card and its preview. */
object EldaRixComposables {

    /**
     * Tinted white at its natural size; a null contentDescription marks it as decorative for
     * accessibility services.
     */
    internal val iconLambda: @Composable () -> Unit = { ModalIconContent.render() }

    /**
     * Sized by AppEldaRixDefaults.iconSize and left with the default tint, unlike iconLambda.
     */
    internal val paddedIconLambda: @Composable () -> Unit = { ModalPaddedIconContent.render() }

    internal val titleLambda: @Composable () -> Unit = { PreviewTitleText.render() }

    internal val messageLambda: @Composable () -> Unit = { PreviewMessageText.render() }

    /**
     * Runs with RowScope as receiver so the label can only be placed where a RowScope is in
     * scope, such as inside AppButton's content.
     */
    internal val actionLambda: @Composable RowScope.() -> Unit = { with(ActionButtonLabel) { render() } }

    internal val buttonLambda: @Composable RowScope.() -> Unit = { with(EldaRixButtonContent) { render() } }

    internal val previewLambda: @Composable () -> Unit = { EldaRixPreview.render() }

    private object ModalIconContent {
        @Composable
        fun render() {
            androidx.compose.material.Icon(
                painter = painterResource(AppIcons.modalIcon),
                contentDescription = null,
                modifier = Modifier,
                tint = Color.White,
            )
        }
    }

    private object ModalPaddedIconContent {
        @Composable
        fun render() {
            androidx.compose.material.Icon(
                painter = painterResource(AppIcons.paddedIcon),
                contentDescription = null,
                modifier = Modifier.size(AppEldaRixDefaults.iconSize),
            )
        }
    }

    private object PreviewTitleText {
        @Composable
        fun render() {
            androidx.compose.material.Text("Preview Alert!!!")
        }
    }

    private object PreviewMessageText {
        @Composable
        fun render() {
            // Yields one 80-character string, five copies of a 16-character phrase, ending in a
            // space.
            androidx.compose.material.Text("Preview message ".repeat(5))
        }
    }

    private object ActionButtonLabel {
        @Composable
        fun RowScope.render() {
            androidx.compose.material.Text("Action")
        }
    }

    private object EldaRixButtonContent {
        /**
         * The RowScope receiver lets buttonLambda call this function, and the AppButton it places
         * is the one that must supply actionLambda's RowScope.
         */
        @Composable
        fun RowScope.render() {
            // Preview button that does nothing when clicked
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = { },
                content = actionLambda,
            )
        }
    }

    private object EldaRixPreview {
        @Composable
        fun render() {
            // Only the title, message and button slots are filled here; any other AppEldaRix
            // parameters keep their defaults.
            AppEldaRix(
                title = titleLambda,
                message = messageLambda,
                alertButtonContent = buttonLambda,
            )
        }
    }
}
