/*
 * Holds shared composable lambdas for a profile edit screen's button labels, section label and
 * send icon, with each text taken from string resources and styled through AppTheme. Because they
 * are vals in one object, each lambda is a single instance that callers pass into a content slot
 * instead of building a new lambda at each call site.
 */
package app.characteredit

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.R.drawable as AppIcons
import androidx.compose.ui.graphics.Color
import theme.AppTheme
import pear.artificialintelligence.R.string as Strings
import androidx.compose.foundation.layout.RowScope

internal object ProfileEditSingletons
{
   val largePrimaryButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(Strings.primaryButtonText)) }
   // The RowScope receiver matches the content slot of Material buttons, and the colour and style
   // come from AppTheme.
   val textButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(Strings.textButtonText), color = AppTheme.colors.textButton,
                                                           style = AppTheme.typography.textButton) }
   val sectionLabelLambda: @Composable () -> Unit = { Text(stringResource(Strings.sectionLabel), color = AppTheme.colors.sectionLabel,
                                               style = AppTheme.typography.sectionLabel) }
   val appButtonLambda: @Composable RowScope.() -> Unit = { Text(stringResource(Strings.appButtonText)) }

   // Color.Unspecified leaves the drawable's own colours untinted.
   val sendIconLambda: @Composable () -> Unit = {
      Icon(
         painter = painterResource(AppIcons.send),
         contentDescription = "send",
         modifier = Modifier.size(24.dp),
         tint = Color.Unspecified
      )
   }


}
