/*
 * Draws a button for getting more coins, either as themed text or as a square icon on a
 * background, and a balance row that pairs a coin icon and count with the icon form.
 * GetMoreCoinsButton only branches on CoinsButtonType and forwards the modifier and click callback
 * unchanged; CoinsBalance passes its own onBuyCoinsClicked through.
 */
package chat.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme

/**
 * Button for getting more coins, shown as text or as an icon depending on [type].
 */
@Composable
fun GetMoreCoinsButton(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
    type: CoinsButtonType,
) {
    // ICON, the only other value, takes the else branch.
    if (type == CoinsButtonType.TEXT) {
        GetMoreCoinsTextButton(
            modifier = modifier,
            onClicked = onClicked,
        )
    } else {
        GetMoreCoinsIconButton(
            modifier = modifier,
            onClicked = onClicked,
        )
    }
}

@Composable
private fun GetMoreCoinsIconButton(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
) {
    // fillMaxHeight with aspectRatio(1f) makes a square as tall as its parent: inside
    // CoinsBalance's 36dp row the button is 36 by 36dp, its background drawn in the theme's button
    // shape.
    IconButton(
        onClick = onClicked,
        modifier = modifier
            .fillMaxHeight()
            .aspectRatio(1f)
            .background(
                AppTheme.colors.buttonBackground,
                AppTheme.shapes.button,
            ),
        content = GetMoreCoinsButtonSingletons.iconButtonContent,
    )
}

/**
 * The default label is read from string resources during composition, so callers can replace the
 * text while the style and padding stay fixed.
 */
@Composable
private fun GetMoreCoinsTextButton(
    modifier: Modifier = Modifier,
    onClicked: () -> Unit,
    text: String = stringResource(Strings.get_more_coins),
) {
    AppButton(
        onClick = onClicked,
        modifier = modifier,
        style = ButtonVariant.PrimaryMedium,
        contentPadding = PaddingValues(horizontal = 10.dp),
    ) {
        Text(text)
    }
}

/** How [GetMoreCoinsButton] shows itself. */
enum class CoinsButtonType { TEXT, ICON }

/**
 * Holding the icon content in an object val passes the same lambda instance to IconButton on every
 * recomposition.
 */
internal object GetMoreCoinsButtonSingletons {
    val iconButtonContent: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, contentDescription = stringResource(Strings.get_more_coins), tint = AppTheme.colors.buttonContent)
    }
}

/** The user's coins, with the button that gets more. */
@Composable
fun CoinsBalance(
    modifier: Modifier = Modifier,
    coinsBalance: Int,
    onBuyCoinsClicked: () -> Unit,
) {
    Row(
        modifier = modifier.height(36.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Color.Unspecified leaves the drawable's own colors untouched instead of tinting it.
        Icon(painterResource(AppIcons.coinsIcon), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.Unspecified)
        // The balance is shown as a plain integer string, so 1500 renders as "1500" with no
        // grouping.
        Text(coinsBalance.toString(), style = AppTheme.typography.title, color = AppTheme.colors.textPrimary)
        // No modifier is passed, so the button takes its size from this row as described above.
        GetMoreCoinsButton(onClicked = onBuyCoinsClicked, type = CoinsButtonType.ICON)
    }
}
