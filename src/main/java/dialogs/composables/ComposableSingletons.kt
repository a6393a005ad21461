/*
 * Holds shared composable blocks as single instances: a button label, a settings icon, two preview
 * titles and a preview that stacks two top bars. Each private object owns one block in its content
 * field. The public fields on the outer object expose those blocks, and all but the button label
 * are wrapped by composableLambdaInstance with a fixed key and tracking turned off. The preview
 * block reads the two title fields only when it runs, so it needs them at composition and not
 * while the objects are being set up.
 */
package dialogs.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.R

/**
 * Every public field is marked JvmField, so Java callers read it as a static field with no getter.
 */
object ComposableSingletons {
    /**
     * This one needs a RowScope receiver, so it fits only a Row-based slot such as a button's
     * content. It is the block itself: the runtime's lambda wrapper reads as a two-argument
     * function, so a cast of it to a receiver lambda fails.
     */
    @JvmField
    val appButtonLambda: @Composable RowScope.() -> Unit = AppButtonLambda.content
    
    
    /**
     * The icon's contentDescription is the fixed literal "settings" rather than a string resource,
     * so it does not change with the locale.
     */
    @JvmField
    val settingsIconLambda = composableLambdaInstance(
        key = 790811240,
        tracked = false,
        block = SettingsIconLambda.content
    ) as @Composable () -> Unit
    
    /**
     * This title and the alternate one below show the same "Preview" text but are separate
     * wrappers with different keys, so each preview bar gets its own title instance.
     */
    @JvmField
    val previewTextLambda = composableLambdaInstance(
        key = -1631645352,
        tracked = false,
        block = PreviewTextLambda.content
    ) as @Composable () -> Unit
    
    @JvmField
    val previewTextAltLambda = composableLambdaInstance(
        key = 1776728975,
        tracked = false,
        block = PreviewTextAltLambda.content
    ) as @Composable () -> Unit
    
    /**
     * Wraps the stacked pair of top bars whose block lives in PreviewRowLambda.
     */
    @JvmField
    val previewRowLambda = composableLambdaInstance(
        key = 263886266,
        tracked = false,
        block = PreviewRowLambda.content
    ) as @Composable () -> Unit
    
    private object AppButtonLambda {
        /**
         * Reads its label from R.string.app_button, so the text follows the current locale's
         * resources.
         */
        val content: @Composable RowScope.() -> Unit = {
            Text(text = stringResource(R.string.app_button))
        }
        
    }
    
    private object SettingsIconLambda {
        val content: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.settings),
                contentDescription = "settings"
            )
        }
        
    }
    
    private object PreviewTextLambda {
        val content: @Composable () -> Unit = {
            Text("Preview")
        }
        
    }
    
    private object PreviewTextAltLambda {
        val content: @Composable () -> Unit = {
            Text("Preview")
        }
        
    }
    
    private object PreviewRowLambda {
        // Shows the top bar once without a subscription and once with one.
        val content: @Composable () -> Unit = {
            Column(
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Both bars use the same count, 4920, so isSubscribed is the only thing that
                // differs between them.
                MainTopBar(
                    onSettingsClicked = ::onSettingsClicked,
                    onBuyCoinsClicked = ::onBuyCoinsClicked,
                    onSubscribeClicked = ::onSubscribeClicked,
                    title = ComposableSingletons.previewTextLambda,
                    isSubscribed = false,
                    coinsBalance = 4920
                )
                // The second bar takes the subscriber handlers and the alternate title, and sets
                // isSubscribed to true.
                MainTopBar(
                    onSettingsClicked = ::onSubscriberSettingsClicked,
                    onBuyCoinsClicked = ::onSubscriberBuyCoinsClicked,
                    onSubscribeClicked = ::onSubscriberSubscribeClicked,
                    title = ComposableSingletons.previewTextAltLambda,
                    isSubscribed = true,
                    coinsBalance = 4920
                )
            }
        }
        
        /**
         * Every handler here has an empty body, so taps in the preview do nothing.
         */
        private fun onSettingsClicked() {
        }
        
        private fun onBuyCoinsClicked() {
        }
        
        private fun onSubscribeClicked() {
        }
        
        /**
         * The subscriber bar has its own set of empty handlers, separate from the first bar's set.
         */
        private fun onSubscriberSettingsClicked() {
        }
        
        private fun onSubscriberBuyCoinsClicked() {
        }
        
        private fun onSubscriberSubscribeClicked() {
        }
    }
}
