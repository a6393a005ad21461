/*
 * Wraps the Material 3 AlertDialog so each dialog built through it uses the app theme's background
 * as container color, passing other slots through.
 */
package app.resources

import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.AppTheme

@Composable
fun AppAlertDialog(
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    dismissButton: @Composable (() -> Unit)? = null,
    title: @Composable (() -> Unit)? = null,
    text: @Composable (() -> Unit)? = null
) {
    val containerColor = AppTheme.colors.background
    // Title and text go by name because AlertDialog takes an icon slot before them, left at
    // default.
    AlertDialog(
        onDismissRequest,
        confirmButton,
        modifier,
        dismissButton,
        title = title,
        text = text,
        containerColor = containerColor
    )
}
