/*
 * Renders the chat action bar inside an animated content transition, forwarding the target action
 * list and click handler and computing an online flag.
 */
package app.chat

import O.E_2
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.actionbar.ChatActionBar
import app.chat.ChatAction
import androidx.compose.ui.unit.dp

class AnimatedChatContent(
  private val state: PresenceState,
  private val isMine: Boolean,
  private val onClick: (ChatAction) -> Unit,
) {

  @Composable
  fun renderContent(
    scope: AnimatedContentScope,
    targetState: List<ChatAction>,
  ) {
    // Unpaid with isMine false gives true; Online with isMine true gives false.
    val isOnline = (state == PresenceState.Online || state == PresenceState.Unpaid) && !isMine
    E_2.a()
    ChatActionBar(
      Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
      onClick,
      targetState,
      isOnline,
    )
  }
}
