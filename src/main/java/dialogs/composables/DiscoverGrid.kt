/*
 * Shows the discover characters in a lazy two-column grid with 8 dp gaps, one
 * DiscoverCharacterCell per character, and reports each tap by character id.
 */
package dialogs.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.home.DiscoverCharacterUiState

/** The discover deck as a two-column grid; a premium character is locked without a subscription. */
@Composable
fun DiscoverGrid(
    modifier: Modifier = Modifier,
    characters: List<DiscoverCharacterUiState>,
    onCharacterClicked: (Long) -> Unit,
    isSubscribed: Boolean,
) {
    // The bottom padding leaves room for the floating button under the last row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 84.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // characterId is the item key, so it must be unique within the list, because lazy grids
        // throw on duplicate keys. The key lets cells keep their state when the list is reordered.
        // isPremiumLocked, given isSubscribed, decides the lock for each character.
        items(characters, key = { it.characterId }) { character ->
            DiscoverCharacterCell(
                onClick = { onCharacterClicked(character.characterId) },
                imageUrl = character.photoUrl,
                characterName = character.characterName,
                views = character.viewsCount,
                likes = character.likesCount,
                interests = character.interests,
                isLocked = character.isPremiumLocked(isSubscribed),
            )
        }
    }
}
