package dimens

import androidx.compose.ui.unit.dp

/** Sizes inside the cards and buttons of modal sheets. */
object ModalCardDimens {
    /**
     * Icons in these cards are drawn 24dp square.
     */
    val iconSize = 24.dp
    val spacerWidth = 8.dp
}
