package app.discover.cards

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import app.home.DiscoverCharacterUiState
import kotlin.random.Random

@Composable
fun DiscoverCardsUI(
    modifier: Modifier = Modifier,
    characters: List<DiscoverCharacterUiState>,
    onDialogClicked: (Long) -> Unit,
    onLiked: (Long) -> Unit,
    onDisliked: (Long) -> Unit,
    isSwipeEnabled: Boolean,
    isInteractive: Boolean,
) {
    // Keyed on the characters list, so a new list rebuilds the models; the match percentages stay
    // the same because they are seeded.
    val cards = rememberSaveable(characters) {
        characters.map(DiscoverCharacterUiState::toDiscoverCardModelRandomMatch)
    }

    CardStack(
        modifier = modifier.fillMaxSize(),
        onClickAction = { card ->
            onDialogClicked(card.characterId)
        },
        cards = cards,
        onDislike = { card -> onDislikeClicked(onDisliked, card) },
        onLike = { card -> onLikeClicked(onLiked, card) },
        isInteractive = isInteractive,
        isSwipeEnabled = isSwipeEnabled,
    )
}

private fun onDislikeClicked(
    onDisliked: (Long) -> Unit,
    card: DiscoverCardModel,
) {
    onDisliked(card.characterId)
}

private fun onLikeClicked(
    onLiked: (Long) -> Unit,
    card: DiscoverCardModel,
) {
    onLiked(card.characterId)
}

/**
 * Copies the character fields one to one; only the match percentage comes from the caller.
 */
fun DiscoverCharacterUiState.toDiscoverCardModel(matchPercent: Int): DiscoverCardModel =
    DiscoverCardModel(
        characterId = characterId,
        name = characterName,
        age = age,
        photoUrl = photoUrl,
        interests = interests,
        matchPercent = matchPercent,
        isPremium = isPremium,
    )

// Seeded with the name so the same character always gets the same percentage.
fun DiscoverCharacterUiState.toDiscoverCardModelRandomMatch(
    matchPercent: Int = Random(characterName.hashCode()).nextInt(70, 99),
): DiscoverCardModel = toDiscoverCardModel(matchPercent)
