package app.shapes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape

/** A square with strongly rounded corners, the avatars' shape. */
fun SquircleShape(): Shape = RoundedCornerShape(percent = 30)
