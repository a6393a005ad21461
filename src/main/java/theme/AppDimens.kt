package theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Sizes the screens share. */
object AppDimens {
    /** The gap between a button's label and its icon. */
    fun standardSpacerSize(): Dp = 8.dp
}
