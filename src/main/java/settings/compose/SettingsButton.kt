/*
 * Holds the Compose pieces of the settings screen: a full-width tappable text row, and a developer
 * panel that lists API environments as radio rows above two save buttons. DevUi keeps no state of
 * its own. Each radio's selection comes from that ApiEnv's isSelected flag, and every tap goes up
 * through the callbacks, so the selection only moves when the caller passes in a new list.
 */
package settings.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.settings2.ApiEnv
import pear.artificialintelligence.R.string as Strings
import theme.AppTheme

/** One row of the settings list: its text, the whole row taps. */
@Composable
fun SettingsButton(onClick: () -> Unit, text: String) {
    // Because clickable comes before padding, the padded area is part of the tap target.
    Text(
        text = text,
        color = AppTheme.colors.primaryText,
        style = AppTheme.typography.body,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 14.dp)
    )
}

/** The API environments to choose from, and saving the choice with the same user or a new one. */
@Composable
fun DevUi(
    envs: List<ApiEnv>,
    onEnvClick: (ApiEnv) -> Unit,
    onSaveEnvClick: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        envs.forEach { env ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onEnvClick(env) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The row and the radio button both call onEnvClick, so tapping either one selects
                // the same environment.
                RadioButton(
                    selected = env.isSelected,
                    onClick = { onEnvClick(env) },
                    colors = RadioButtonDefaults.colors(selectedColor = AppTheme.colors.primary, unselectedColor = AppTheme.colors.secondaryText)
                )
                // The label depends only on isDev, so every environment that is not dev shows the
                // prod string.
                Text(
                    text = stringResource(if (env.isDev) Strings.settings_env_dev else Strings.settings_env_prod),
                    color = AppTheme.colors.primaryText,
                    style = AppTheme.typography.body
                )
            }
        }
        // The Boolean tells the caller whether to save with a new user: false on this button, true
        // on the outlined button below.
        AppButton(modifier = Modifier.fillMaxWidth(), onClick = { onSaveEnvClick(false) }) {
            Text(stringResource(Strings.settings_save_env))
        }
        AppButton(modifier = Modifier.fillMaxWidth(), onClick = { onSaveEnvClick(true) }, style = ButtonVariant.OutlineLarge) {
            Text(stringResource(Strings.settings_save_env_new_user))
        }
    }
}
