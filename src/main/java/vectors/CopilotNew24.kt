package vectors

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import icons.IconPack

/** Placeholder art for the 24 dp copilot icon: one filled square, tinted by the Icon that shows it. */
private val copilotNew24 = ImageVector.Builder("CopilotNew24", 24.dp, 24.dp, 24f, 24f).apply {
    // A white fill lets the Icon's tint replace it entirely.
    path(fill = SolidColor(Color.White)) {
        // The square runs from 4 to 20 in the 24-unit viewport, leaving 4 units on each side.
        moveTo(4f, 4f)
        horizontalLineTo(20f)
        verticalLineTo(20f)
        horizontalLineTo(4f)
        close()
    }
}.build()

val IconPack.Regular.CopilotNew24: ImageVector get() = copilotNew24
