package app.discover.cards

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.home.DiscoverCharacterUiState
import kotlin.random.Random

/**
 * Turns characters into card models and reports taps, likes and dislikes by character id.
 * isSubscribed drives enableShadow and isRotated drives enableRotation.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DiscoverCards(
    modifier: Modifier = Modifier,
    characters: List<DiscoverCharacterUiState>,
    onCardClicked: (Long) -> Unit,
    onLiked: (Long) -> Unit,
    onDisliked: (Long) -> Unit,
    isRotated: Boolean,
    isSubscribed: Boolean,
) {
    // Keyed on the characters list, so a new list rebuilds the models; the match percentages stay
    // the same because they are seeded. They are not saved: a saved-state bundle cannot hold them.
    val cards = remember(characters) {
        // The default seeded percentage is used. nextInt excludes its upper bound, so percentages
        // run from 70 to 98, and two characters whose names hash alike get the same value.
        characters.map(DiscoverCharacterUiState::toDiscoverCardModelRandomMatch)
    }

    // fillMaxSize is added to the caller's modifier, so the stack always claims all of the space
    // it is given.
    CardStack(
        modifier = modifier.fillMaxSize(),
        onClicked = { card ->
            onCardClicked(card.characterId)
        },
        models = cards,
        onSwipeLeft = { card -> onDislikeClicked(onDisliked, card) },
        onSwipeRight = { card -> onLikeClicked(onLiked, card) },
        // A premium card shows its lock to a user without a subscription.
        enableShadow = isSubscribed,
        enableRotation = isRotated,
    )
}

/**
 * Only the character id leaves this file; the rest of the model stays behind.
 */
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
