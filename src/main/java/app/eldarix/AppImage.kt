package app.eldarix

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/**
 * An image loaded from its url (or any Coil model), as the cards and the partner chooser show
 * photos.
 */
@Composable
fun AppImage(
    modifier: Modifier = Modifier,
    model: Any?,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Fit
) {
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale
    )
}

/**
 * The object shares its name with the function above: AppImage(...) calls the function, and
 * AppImage.avatar(...) calls this member, which passes the url as the model.
 */
object AppImage {
    /** A character's avatar. */
    @Composable
    fun avatar(
        modifier: Modifier = Modifier,
        url: String?,
        contentDescription: String?,
        contentScale: ContentScale = ContentScale.Fit
    ) = AppImage(modifier, url, contentDescription, contentScale)
}
