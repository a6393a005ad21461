/*
 * Shows the AI usage assurance dialog as a rounded surface card with a title, an explanation and
 * an OK button. Its texts come from string resources, and the NavController it is given is used
 * only to close it.
 */
package app.navigation2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import pear.artificialintelligence.R

/** The "AI usage assurance" dialog that NavRequest.AiUsageAssurance opens: what the characters are, and OK to close. */
@Composable
fun UserAiUsageAssuranceDialog(navController: NavController) {
    // The background is drawn with the rounded shape before the padding, so the 24dp inset sits
    // inside the card and the texts never touch its edges.
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.ai_usage_assurance_title), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
        Text(stringResource(R.string.ai_usage_assurance_text), style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurface)
        // popBackStack removes this dialog's destination and returns to the screen beneath it,
        // passing no result back.
        TextButton(onClick = { navController.popBackStack() }) { Text(stringResource(R.string.ai_usage_assurance_ok)) }
    }
}
