/*
 * Builds a partner intro screen for the quiz, stacked from top to bottom as a centered title, a
 * card and a full-width next button. The title and optional button label come from
 * `quizScreenInfo`. `partnerInfo` supplies the card's picture, name and bio. The name and bio are
 * drawn in white over the lower part of the picture, on a gradient. `onNextClicked` is passed
 * unchanged to the button, and the screen holds no state of its own.
 */
package app.quiz.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import pear.artificialintelligence.R
import app.eldarix.AppImage
import components.PrimaryButton
import pear.artificialintelligence.presentation.brush.titleScrimBrush
import app.quiz.PartnerInfo
import app.quiz.QuizScreenInfo
import theme.AppTheme

@Composable
internal fun PartnerStartContent(
    quizScreenInfo: QuizScreenInfo,
    partnerInfo: PartnerInfo,
    onNextClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Navigation-bar padding keeps the bottom button clear of the system navigation bar.
    Column(
        modifier = modifier.navigationBarsPadding()
    ) {
        Text(
            text = quizScreenInfo.title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 52.dp)
                .padding(horizontal = 16.dp),
            color = AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.title
        )

        // `weight(1f)` makes the card take all the height left in the column after the title and
        // the button are measured.
        Card(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 32.dp)
                .weight(1f),
            shape = RoundedCornerShape(20.dp),
            border = BorderStroke(1.dp, AppTheme.colors.outline)
        ) {
            ConstraintLayout {
                val (image, overlay, details) = createRefs()
                // This guideline sits halfway down the ConstraintLayout, so the gradient covers
                // only the lower half.
                val middle = createGuidelineFromTop(0.5f)

                // The picture uses the first gallery URL and falls back to `imageUrl` when
                // `galleryUrls` is empty. For example, an empty list shows `imageUrl`.
                // `ContentScale.Crop` fills the width without distortion by trimming overflow.
                AppImage(
                    Modifier
                        .fillMaxWidth()
                        .constrainAs(image) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    partnerInfo.galleryUrls.firstOrNull() ?: partnerInfo.imageUrl,
                    null,
                    ContentScale.Crop
                )

                // Gradient over the lower half of the image, behind the texts
                Box(
                    modifier = Modifier
                        .background(brush = titleScrimBrush)
                        .constrainAs(overlay) {
                            // With `fillToConstraints`, the height is the distance from the middle
                            // guideline to the image's bottom edge. The gradient therefore always
                            // ends exactly where the picture ends.
                            top.linkTo(middle)
                            bottom.linkTo(image.bottom)
                            width = Dimension.matchParent
                            height = Dimension.fillToConstraints
                        }
                )

                // Children of the ConstraintLayout are drawn in declaration order. Placing this
                // column after the overlay puts the texts on top of the gradient, and anchoring it
                // to the image's bottom keeps them over the picture.
                Column(
                    modifier = Modifier.constrainAs(details) {
                        bottom.linkTo(image.bottom)
                        start.linkTo(image.start)
                        end.linkTo(image.end)
                    }
                ) {
                    Text(
                        text = partnerInfo.name,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White,
                        style = AppTheme.typography.subtitle
                    )
                    Text(
                        text = partnerInfo.bio,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White,
                        style = AppTheme.typography.body
                    )
                    // This spacer leaves a 16dp gap between the bio and the picture's bottom edge.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }

        // A null `buttonText` falls back to the localized "next" string resource.
        val buttonText = quizScreenInfo.buttonText ?: stringResource(R.string.next)
        // `isLoading` is fixed to false, so the button never shows a loading state here.
        PrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 12.dp),
            text = buttonText,
            isLoading = false,
            onClick = onNextClicked
        )
    }
}
