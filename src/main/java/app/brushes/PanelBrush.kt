package app.brushes

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import theme.AppTheme

/** A panel over a photo: clear at its top, fading into the screen background. */
@Composable
fun backgroundBrush(): Brush = Brush.verticalGradient(listOf(Color.Transparent, AppTheme.colors.background))
