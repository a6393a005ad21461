/*
 * Pads both values to at least two digits and passes them, with the flip progress, to one Flaps
 * card centered in a column.
 */
package timer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
fun FlapSection(currentValue: Int, nextValue: Int, timeProgress: Float) {
    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Flaps(
            currentText = currentValue.toString().padStart(2, '0'),
            nextText = nextValue.toString().padStart(2, '0'),
            flipProgress = timeProgress
        )
    }
}
