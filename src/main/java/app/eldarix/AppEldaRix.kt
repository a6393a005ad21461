/*
 * Draws the app's modal card: a themed large-shape surface holding a padded column with the title,
 * the message and a full-width row of buttons. The caller fills all three slots, and this code
 * only sets their layout, colors and default text styles.
 */
package app.eldarix

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme

object AppEldaRixDefaults {
    val iconSize = 48.dp
}

/**
 * The modal card: its title, its message and a row of buttons on the theme's surface.
 */
@Composable
fun AppEldaRix(
    title: @Composable () -> Unit,
    message: @Composable () -> Unit,
    alertButtonContent: @Composable RowScope.() -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier,
        shape = AppTheme.shapes.large,
        color = AppTheme.colors.surface,
        contentColor = AppTheme.colors.onSurface
    ) {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // ProvideTextStyle makes the theme's title style the default for Text inside the slot,
            // so the slot only needs its own style to override it.
            ProvideTextStyle(AppTheme.typography.title, title)
            ProvideTextStyle(AppTheme.typography.body, message)
            // The buttons are laid out in RowScope, so each can use weight to share the full
            // width.
            Row(Modifier.fillMaxWidth(), content = alertButtonContent)
        }
    }
}
