package app.chat

import J0.g_2
import androidx.compose.runtime.Composable
import app.chat.ChatAction
import pear.artificialintelligence.R.string as Strings
import pear.artificialintelligence.R.drawable as AppIcons
import app.upgrade.UpgradeCard

class MessageItemRenderer(
  private val character: UiCharacter,
  private val onClick: (ChatAction) -> Unit,
){

  @Composable
  fun A.c_2.renderItem() {

    // The card's title, text and button come from string resources, and the text is filled with
    // the character's name.
    UpgradeCard(
      character = character,
      title = g_2.b(Strings.upgrade_title),
      upgradeText = g_2.c(Strings.upgrade_text, character.name),
      btnText = g_2.b(Strings.upgrade_button),
      icon = J0.c_2.c(AppIcons.ic_crown_selection),
      onClick = { onMessageClick(onClick, character) },
    )
  }

  private fun onMessageClick(
    onClick: (ChatAction) -> Unit,
    character: UiCharacter,
  ) {
    // Tapping the upgrade card always requests the coins paywall for this character, by id and
    // name.
    onClick(ChatAction.CoinsPaywallSource(character.id, character.name))
  }
}
