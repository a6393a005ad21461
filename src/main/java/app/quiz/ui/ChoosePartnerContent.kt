/*
 * Lets the user pick one partner from a list. A large photo of the highlighted partner fills the
 * top, and a panel anchored to the bottom shows the title, a scrolling row of thumbnails and a
 * confirm button. The highlighted partner lives only in remembered local state and starts at the
 * first entry. Tapping a thumbnail changes it, and only the button hands it to onSelectPartner;
 * partnerBorder rings the highlighted thumbnail.
 */
package app.quiz.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.brushes.backgroundBrush
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.AppImage
import logging.Logger
import app.quiz.PartnerInfo
import app.quiz.QuizScreenInfo
import app.quiz.avatarUrl
import pear.artificialintelligence.R.string as Strings
import app.shapes.SquircleShape
import theme.AppTheme

@Composable
fun ChoosePartnerContent(
    quizScreenInfo: QuizScreenInfo,
    partners: List<PartnerInfo>,
    onSelectPartner: (PartnerInfo) -> Unit,
    modifier: Modifier = Modifier
) {
    // Runs on every recomposition, not only when the list changes.
    Logger.log("partners $partners")
    // Returning here skips the whole layout, so with no partners the screen is blank and the
    // button can never fire.
    if (partners.isEmpty()) {
        return
    }

    // The panel is aligned to the bottom of this Box, so it is drawn over the lower part of the
    // photo rather than below it.
    Box(modifier = modifier.fillMaxSize()) {
        // The remembered selection is seeded once from the first partner; a later change to the
        // list does not reset it, so it can point at a partner no longer shown.
        var selectedPartner by remember { mutableStateOf(partners.firstOrNull()) }
        // With aspectRatio 1.08 the photo's height is its width divided by 1.08, so a 360dp width
        // gives about 333dp of height.
        val partnerPhotoUrl = selectedPartner?.avatarUrl
        // The photo fades whenever the selected partner's avatar URL changes; two partners sharing a
        // URL switch with no animation.
        AnimatedContent(
            targetState = partnerPhotoUrl,
            transitionSpec = {
                fadeIn().togetherWith(fadeOut())
            },
            label = "partner_photo"
        ) { url ->
            AppImage(
                model = url,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1.08f)
            )
        }

        // Bottom panel drawn over the photo
        Column(
            modifier = Modifier
                .background(brush = backgroundBrush())
                .navigationBarsPadding()
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(top = 100.dp)
        ) {
            // The Column's top padding comes after its background in the chain, so the brush also
            // covers the 100dp strip above this title, where it overlaps the photo.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 24.dp),
                text = quizScreenInfo.title,
                style = AppTheme.typography.title,
                color = AppTheme.colors.onSurface,
                textAlign = TextAlign.Center
            )

            // Thumbnails are 100dp wide, so three of them with the 16dp end padding and 8dp gaps
            // take 16 + 3×100 + 2×8 + 16 = 348dp.
            LazyRow(
                modifier = Modifier.padding(bottom = 32.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items carry no key, so per-item remembered state follows position. Highlighting
                // compares ids, so a partner with an equal id in a new list still shows as
                // selected.
                items(partners) { partner ->
                    val isSelected = selectedPartner?.id == partner.id
                    // The same source feeds the clickable, which draws no indication, and the
                    // image's ripple. The press ripple therefore appears only inside the clipped
                    // squircle image and not over the name.
                    val interactionSource = remember { MutableInteractionSource() }
                    Column(
                        modifier = Modifier
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // Tapping only changes the highlighted partner; onSelectPartner fires
                                // solely from the button.
                                selectedPartner = partner
                            },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The first photo is preferred, falling back to imageUrl when galleryUrls is
                        // empty.
                        AppImage(
                            modifier = Modifier
                                .size(width = 100.dp, height = 100.dp)
                                .partnerBorder(isSelected)
                                .padding(3.dp)
                                .clip(SquircleShape())
                                .indication(interactionSource, ripple()),
                            model = partner.galleryUrls.firstOrNull() ?: partner.imageUrl,
                            contentDescription = null,
                            contentScale = ContentScale.Crop
                        )
                        // The name is always white, whatever theme colors are used elsewhere.
                        Text(
                            text = partner.name,
                            modifier = Modifier.padding(top = 8.dp),
                            color = Color.White,
                            style = AppTheme.typography.body
                        )
                    }
                }
            }

            // The let skips the callback when nothing is selected.
            AppButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                style = ButtonVariant.PrimaryLarge,
                onClick = {
                    selectedPartner?.let(onSelectPartner)
                }
            ) {
                // A null buttonText falls back to the default string resource.
                Text(text = quizScreenInfo.buttonText ?: stringResource(Strings.default_button_text))
            }

            // This gap sits above the navigation bar inset, because that padding is applied to the
            // whole Column.
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

}

/**
 * Adds a 2dp primary-colored squircle ring only when isSelected, and otherwise returns the
 * receiver unchanged. It is applied after size(100dp) and before padding(3dp), so the image is
 * 94dp either way, with a 1dp gap inside the ring. Selecting a thumbnail therefore does not shift
 * the layout.
 */
@Composable
private fun Modifier.partnerBorder(isSelected: Boolean): Modifier {
    return if (isSelected) {
        this.then(
            Modifier.border(
                width = 2.dp,
                color = AppTheme.colors.primary,
                shape = SquircleShape()
            )
        )
    } else {
        this
    }
}
