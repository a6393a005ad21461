package eldarix

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import theme.AppTheme

/** A number padded with zeros to [digits] places, e.g. 5 with two digits shows "05". */
@Composable
fun NumberText(modifier: Modifier = Modifier, number: Int, fontSize: TextUnit, digits: Int) {
    // digits must not be negative, because padStart throws for a negative length. A longer number
    // is never cut, so 123 with two digits shows "123".
    Text(
        text = number.toString().padStart(digits, '0'),
        modifier = modifier,
        color = AppTheme.colors.text,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
    )
}
