/*
 * Builds a flat top app bar with caller-supplied title content in the theme's title style,
 * followed by an action row chosen by subscription state. Subscribers see their coin balance with
 * a buy-coins action, and others see a subscribe button; a settings button always follows. Clicks
 * go straight to the callbacks, so the bar holds no state of its own.
 */
package dialogs.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.eldarix.ActionIconButton
import app.eldarix.AppButton
import app.eldarix.ButtonStyle
import chat.composables.CoinsBalance
import theme.AppTheme

@Composable
fun MainTopBar(
    modifier: Modifier = Modifier,
    onSettingsClicked: () -> Unit,
    onBuyCoinsClicked: () -> Unit,
    onSubscribeClicked: () -> Unit,
    title: @Composable () -> Unit,
    isSubscribed: Boolean,
    coinsBalance: Int
) {
    // heightIn sets only a 68 dp minimum, so taller content can still grow the bar.
    TopAppBar(
        modifier = modifier.heightIn(min = 68.dp).background(Color.Transparent),
        backgroundColor = AppTheme.colors.background,
        elevation = 0.dp,
        title = {
            CompositionLocalProvider(
                LocalTextStyle provides AppTheme.typography.title.copy(color = AppTheme.colors.textPrimary)
            ) {
                title()
            }
        },
        actions = {
            if (isSubscribed) {
                CoinsBalance(coinsBalance = coinsBalance, onBuyCoinsClicked = onBuyCoinsClicked)
            } else {
                AppButton(
                    style = ButtonStyle.defaultStyle(),
                    onClick = onSubscribeClicked,
                ) {
                    Text("Подписаться")
                }
            }

            Spacer(Modifier.width(12.dp))

            ActionIconButton(onClick = onSettingsClicked) {
                SettingsIcon()
            }

            Spacer(Modifier.width(10.dp))
        },
    )
}

@Composable
fun SettingsIcon() = ComposableSingletons.settingsIconLambda()
