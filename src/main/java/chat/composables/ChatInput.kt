/*
 * Lays out the chat's input row from the caller's state. The text field is controlled: it shows
 * inputText and reports each edit through onInputChanged without holding text of its own.
 * isEnabled turns every control on or off together, and the attach button is left out entirely
 * when attachments are unavailable.
 */
package chat.composables

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pear.artificialintelligence.R
import theme.AppTheme

/**
 * The message input: a photo to attach (when the chat takes photos), the text, a random message
 * from the character, and send.
 */
@Composable
fun ChatInput(
    modifier: Modifier = Modifier,
    onSendRandomMessageClicked: () -> Unit,
    onSendClicked: () -> Unit,
    onAttachmentClicked: () -> Unit,
    inputText: String,
    onInputChanged: (String) -> Unit,
    isEnabled: Boolean,
    isAttachmentAvailable: Boolean,
) {
    // The caller's modifier comes first, so the row's own full width and padding are added after
    // it.
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The button is left out rather than disabled, so the text field widens to take its place.
        if (isAttachmentAvailable) {
            IconButton(onClick = onAttachmentClicked, enabled = isEnabled) {
                Icon(Icons.Filled.AddPhotoAlternate, contentDescription = "Attach a photo", tint = AppTheme.colors.icon)
            }
        }
        // weight(1f) gives the field all the width the icon buttons leave; with maxLines = 4 it
        // grows with the text up to four lines, then scrolls.
        TextField(
            value = inputText,
            onValueChange = onInputChanged,
            modifier = Modifier.weight(1f),
            enabled = isEnabled,
            placeholder = { Text(stringResource(R.string.chat_input_hint)) },
            maxLines = 4,
            colors = TextFieldDefaults.textFieldColors(
                textColor = AppTheme.colors.textPrimary,
                backgroundColor = AppTheme.colors.background,
                placeholderColor = AppTheme.colors.secondaryText,
            ),
        )
        // Send and random message depend only on isEnabled, not on inputText, so both can be
        // tapped while the field is empty.
        IconButton(onClick = onSendRandomMessageClicked, enabled = isEnabled) {
            Icon(Icons.Filled.AutoAwesome, contentDescription = "Random message", tint = AppTheme.colors.accent)
        }
        IconButton(onClick = onSendClicked, enabled = isEnabled) {
            Icon(painterResource(R.drawable.send), contentDescription = "Send", tint = AppTheme.colors.primary)
        }
    }
}
