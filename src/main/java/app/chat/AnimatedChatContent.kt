package app.chat

import O.E_2
import androidx.compose.foundation.layout.q_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.actionbar.ChatActionBar
import app.chat.ChatAction
import b1.h_2
import s.b_2

class AnimatedChatContent(
  private val state: PresenceState,
  private val isMine: Boolean,
  private val onClick: (ChatAction) -> Unit,
) {

  @Composable
  fun renderContent(
    scope: b_2,
    targetState: List<ChatAction>,
  ) {
    // Online covers both Online and Unpaid presence, and is always false for the user's own
    // messages.
    val isOnline = (state == PresenceState.Online || state == PresenceState.Unpaid) && !isMine
    E_2.a()
    ChatActionBar(
      q_2.j(Modifier, h_2.n(12), h_2.n(4)),
      onClick,
      targetState,
      isOnline,
    )
  }
}
