/*
 * Holds composable content lambdas in an object, so each one is created once and the same instance
 * is passed on every recomposition.
 */
package profile.edit.gallery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import dimens.ModalCardDimens
import pear.artificialintelligence.R.drawable as AppIcons
import pear.artificialintelligence.R.string as Strings

/**
 * Стабильные composable-лямбды для EditProfileGalleryHub.
 */
internal object EditProfileGalleryHubSingletons {

    /**
     * Row content for a button slot: a gallery icon, a spacer and a label, sized by
     * ModalCardDimens.
     */
    val AppButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(AppIcons.galleryButton),
            contentDescription = null,
            modifier = Modifier.size(ModalCardDimens.iconSize),
        )
        Spacer(modifier = Modifier.width(ModalCardDimens.spacerWidth))
        Text(text = stringResource(Strings.galleryButton))
    }

    /**
     * Each call builds two empty values for ListField, and its change handler ignores edits, so
     * nothing typed is kept here.
     */
    val ListFieldContent: @Composable () -> Unit = {
        val values = listOf("", "")
        ListField(values = values, onValueChange = { })
    }
}
