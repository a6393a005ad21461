/*
 * Renders a duration in seconds as a minutes box, a colon and a seconds box, centered in a
 * full-width row. Each box is a themed Surface holding a NumberText at 28 sp with digits set to 2.
 */
package paywall2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eldarix.NumberText
import theme.AppTheme

// Shows a number of seconds as minutes and seconds, each in its own rounded box
@Composable
fun timeCountDown(d: Int) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Clip comes before background so the fill takes the 16 dp rounded corners, and padding
        // comes after so its space sits inside the rounded fill.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(AppTheme.colors.background)

                .padding(vertical = 8.dp, horizontal = 12.dp)
        ) {

            // Integer division gives whole minutes with no cap: d = 125 shows 2 here and 5 in the
            // seconds box, and d = 3725 gives 62 minutes.
            NumberText(
                modifier = Modifier.background(AppTheme.colors.background),
                number = d / 60,
                fontSize = 28.sp,
                digits = 2
            )
        }

        Text(
            ":",
            modifier = Modifier.padding(horizontal = 8.dp),
            color = AppTheme.colors.text,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))

                .background(AppTheme.colors.background)

                .padding(vertical = 8.dp, horizontal = 12.dp)
        ) {

            // In Kotlin, / truncates toward zero and % keeps the sign of d, so a negative d such
            // as -65 gives -1 minutes and -5 seconds.
            NumberText(
                modifier = Modifier.background(AppTheme.colors.background),
                number = d % 60,
                fontSize = 28.sp,
                digits = 2
            )
        }
    }
}
