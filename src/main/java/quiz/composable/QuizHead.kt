/*
 * Renders a quiz header in one of two ways. With an image URL, it shows a rounded, bordered square
 * image loaded asynchronously, with the title laid over its bottom edge. Without one, it shows
 * only a centered title. QuizHead chooses between the two by whether imageUrl is null and passes
 * the modifier through unchanged.
 */
package quiz.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import pear.artificialintelligence.presentation.brush.titleScrimBrush
import theme.AppTheme

@Composable
fun QuizHead(
    title: String,
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
) {
    if (imageUrl == null) {
        QuizHeadText(
            title = title,
            modifier = modifier,
        )
    } else {
        QuizHeadImage(
            title = title,
            imageUrl = imageUrl,
            modifier = modifier,
        )
    }
}

@Composable
fun QuizHeadImage(
    title: String,
    imageUrl: String,
    modifier: Modifier = Modifier,
) {
    // Padding comes before border and clip, so both sit 16dp inside the outer bounds. Clipping to
    // the same rounded shape keeps the image and the scrim inside the bordered corners.
    Box(
        modifier
            .padding(16.dp)
            .border(1.dp, AppTheme.colors.border, RoundedCornerShape(20.dp))
            .clip(RoundedCornerShape(20.dp))
    ) {
        // fillMaxWidth followed by aspectRatio(1f) makes the image a full-width square. FillWidth
        // with TopCenter alignment scales the image to that width and crops any extra height from
        // the bottom. The image is composed first in the Box, so the title text is drawn on top of
        // it.
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = Modifier
                .wrapContentHeight(unbounded = true)
                .fillMaxWidth()
                .aspectRatio(1f),
            alignment = Alignment.TopCenter,
            contentScale = ContentScale.FillWidth,
        )
        // Title sits at the bottom of the image over a gradient scrim
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 124.dp)
                .background(titleScrimBrush)
                .wrapContentHeight(Alignment.Bottom)
                .align(Alignment.BottomCenter)
                .padding(horizontal = 16.dp)
                .padding(top = 36.dp, bottom = 20.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            maxLines = 3,
            style = AppTheme.typography.title1,
        )
    }
}

@Composable
fun QuizHeadText(
    title: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied before fillMaxWidth and the padding. As a result, the 12dp
    // horizontal and 24dp vertical spacing always sits inside whatever size or position the caller
    // sets.
    Text(
        text = title,
        Modifier
            .then(modifier)
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 24.dp),
        color = AppTheme.colors.textPrimary,
        textAlign = TextAlign.Center,
        style = AppTheme.typography.title1,
    )
}
