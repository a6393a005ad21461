/*
 * Two stateless composables for the profile editor. The first is an avatar with an outlined button
 * that reports clicks, and the second is a column of text fields editing a list of strings. Both
 * only render what they are given and report actions through callbacks, so the caller must pass
 * the updated list back for an edit to show.
 */
package profile.edit.gallery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.eldarix.AppButton
import app.eldarix.ButtonVariant
import app.eldarix.AppImage
import theme.AppTheme

/**
 * The character's avatar with the button that picks a new one from the gallery.
 */
@Composable
fun EditProfileGalleryHub(
    imageUrl: String,
    onAddClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Centers the avatar and button horizontally, 12dp apart.
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Clipping after sizing gives a 120dp circle. Crop fills that circle, cutting off overflow
        // instead of leaving gaps.
        AppImage.avatar(
            modifier = Modifier.size(120.dp).clip(CircleShape),
            url = imageUrl,
            contentDescription = "avatar",
            contentScale = ContentScale.Crop,
        )
        // The button's content is the lambda held in EditProfileGalleryHubSingletons.
        AppButton(
            onClick = onAddClicked,
            style = ButtonVariant.OutlineSmall,
            content = EditProfileGalleryHubSingletons.AppButtonContent,
        )
    }
}

/**
 * One text field per value, in order. Each change hands on the whole list with that one value
 * replaced.
 */
@Composable
fun ListField(
    values: List<String>,
    onValueChange: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // An empty list renders an empty column.
    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Fields are matched by position. Editing index 1 of [a, b, c] to x sends [a, x, c], built
        // on a mutable copy, so the list passed in is not changed.
        values.forEachIndexed { index, value ->
            OutlinedTextField(
                value = value,
                onValueChange = { changed -> onValueChange(values.toMutableList().also { it[index] = changed }) },
                modifier = Modifier.fillMaxWidth(),
                textStyle = AppTheme.typography.body,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = AppTheme.colors.textPrimary,
                    focusedBorderColor = AppTheme.colors.primary,
                    unfocusedBorderColor = AppTheme.colors.outline,
                    cursorColor = AppTheme.colors.primary,
                ),
            )
        }
    }
}
