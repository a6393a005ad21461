/*
 * Draws a settings group heading with 16 dp side insets and more space above (24 dp) than below (4
 * dp), so it sits close to the rows it heads.
 */
package components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.AppTheme

/** The heading above a group of settings rows. */
@Composable
fun SettingsSectionTitle(text: String) {
    Text(
        text = text,
        color = AppTheme.colors.sectionLabel,
        style = AppTheme.typography.sectionLabel,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 24.dp, bottom = 4.dp)
    )
}
