/*
 * Shows an upgrade card for a character in a lazy list, with its texts taken from string
 * resources. Tapping the card's button sends a coins paywall request through the click callback.
 */
package app.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.chat.ChatAction
import pear.artificialintelligence.R.string as Strings
import pear.artificialintelligence.R.drawable as AppIcons
import app.upgrade.UpgradeCard

class MessageItemRenderer(
  private val character: UiCharacter,
  private val onClick: (ChatAction) -> Unit,
){

  @Composable
  fun LazyItemScope.renderItem() {

    UpgradeCard(
      character = character,
      title = stringResource(Strings.upgrade_title),
      upgradeText = stringResource(Strings.upgrade_text, character.name),
      btnText = stringResource(Strings.upgrade_button),
      icon = painterResource(AppIcons.ic_crown_selection),
      onClick = { requestCoinsPaywall(onClick, character) },
    )
  }

  private fun requestCoinsPaywall(
    onClick: (ChatAction) -> Unit,
    character: UiCharacter,
  ) {
    // The request carries both the character's id and name.
    onClick(ChatAction.CoinsPaywallSource(character.id, character.name))
  }
}
