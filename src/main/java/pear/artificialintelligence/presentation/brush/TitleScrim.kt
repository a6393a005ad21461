package pear.artificialintelligence.presentation.brush

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Darkens the bottom of an image, from clear at the top to black, so white text over it reads. */
val titleScrimBrush: Brush = Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.8f)))
