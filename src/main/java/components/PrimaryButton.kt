package components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.eldarix.LargePrimaryButton

/** The large primary button with a text label; it takes no click while [isLoading]. */
@Composable
fun PrimaryButton(modifier: Modifier = Modifier, text: String, isLoading: Boolean = false, onClick: () -> Unit) =
    LargePrimaryButton(modifier = modifier, onClick = onClick, enabled = !isLoading) { Text(text) }
