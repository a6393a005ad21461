/*
 * Lays out one row of the chats list from values and slots supplied by the caller. The row holds a
 * tappable 56 dp avatar, a middle column with the name, an optional lock badge and the caller's
 * lastMessage content, and a trailing column with the time and an unread bubble. There are two tap
 * targets: the avatar has its own handler, and the row's onClick covers the rest. The row keeps no
 * state, and the lastMessage slot decides what the preview shows.
 */
package dialogs.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.eldarix.AppImage
import theme.AppTheme

/**
 * One dialog of the chats list: the avatar (its own click), the name with a lock badge while the
 * dialog is locked, the last-message preview, the time and the unread count.
 */
@Composable
fun ChatRow(
    name: String,
    avatarUrl: String?,
    time: String,
    unreadCount: Int,
    isLocked: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onAvatarClick: () -> Unit,
    lastMessage: @Composable () -> Unit,
) {
    // clickable comes before padding, so the whole padded row responds to a tap, not just the
    // inner content.
    Row(
        modifier = modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar's own clickable sits on the inner element, so a tap on it goes to
        // onAvatarClick rather than to the row's onClick.
        AppImage.avatar(
            modifier = Modifier.size(56.dp).clip(CircleShape).clickable(onClick = onAvatarClick),
            url = avatarUrl,
            contentDescription = name,
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the middle column the width between the avatar and the trailing column,
        // so a long name is cut with an ellipsis at one line.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(name, style = AppTheme.typography.title, color = AppTheme.colors.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis)
                if (isLocked) {
                    MediumLockBadge()
                }
            }
            // Drawn below the name line; the slot sets its own style and length.
            lastMessage()
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(time, style = AppTheme.typography.caption, color = AppTheme.colors.textSecondary)
            // Zero and negative counts show no bubble; e.g. 3 shows "3" on a primary-colored
            // circle.
            if (unreadCount > 0) {
                Text(
                    unreadCount.toString(),
                    modifier = Modifier.background(AppTheme.colors.primary, CircleShape).padding(horizontal = 7.dp, vertical = 2.dp),
                    style = AppTheme.typography.labelSmall,
                    color = AppTheme.colors.onPrimary,
                )
            }
        }
    }
}
