/*
 * Keeps twenty-seven values captured at construction. Each time invoke runs, it forwards them in
 * declaration order to ChatScreenKt.playerControls and then appends the composer and flags. The
 * fields are final, so repeated invokes differ only in those last two arguments.
 */
package app.chat;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Calls ChatScreenKt.playerControls with the captured arguments plus the
 * composer and change flags passed to invoke.
 */
public final class ChatHeaderLambda implements kotlin.jvm.functions.Function2 {
    /**
     * modifier is forwarded first, and the argument list in invoke follows the field order
     * exactly. Adding or moving a value means editing the field list, the constructor and invoke
     * together.
     */
    public final Modifier modifier;

    public final MessageItem info;

    /**
     * title is a String stored by reference and may be null; nothing here checks it.
     */
    public final String title;

    public final CurrentMediaItem user;

    public final Function0 onBack;

    /**
     * isOnline, isTyping and isMuted are adjacent booleans. A swapped pair in the constructor call
     * still compiles and quietly changes what playerControls receives.
     */
    public final boolean isOnline;

    public final boolean isTyping;

    public final boolean isMuted;

    public final Function1 onCall;

    public final Function1 onVideo;

    public final Function1 onSearch;

    public final Function0 onMenu;

    public final Function1 onInfo;

    public final Function0 onPin;

    public final Function1 onShare;

    /**
     * Like every callback field, onBlock is only passed along; invoke never calls it.
     */
    public final Function2 onBlock;

    public final Function1 onReport;

    public final Function2 onMute;

    public final Function0 onArchive;

    public final Function0 onDelete;

    public final boolean isGroup;

    public final Function0 onAction;

    public final boolean showBadge;

    /**
     * width, height, paddingTop and paddingBottom close the argument list before the composer.
     * They are not range-checked, so zero or negative values reach playerControls as given.
     */
    public final int width;

    public final int height;

    public final int paddingTop;

    public final int paddingBottom;

    /**
     * Stores every parameter as given; nulls are accepted and no value is checked.
     */
    public ChatHeaderLambda(
            Modifier modifier,
            MessageItem info,
            String title,
            CurrentMediaItem user,
            Function0 onBack,
            boolean isOnline,
            boolean isTyping,
            boolean isMuted,
            Function1 onCall,
            Function1 onVideo,
            Function1 onSearch,
            Function0 onMenu,
            Function1 onInfo,
            Function0 onPin,
            Function1 onShare,
            Function2 onBlock,
            Function1 onReport,
            Function2 onMute,
            Function0 onArchive,
            Function0 onDelete,
            boolean isGroup,
            Function0 onAction,
            boolean showBadge,
            int width,
            int height,
            int paddingTop,
            int paddingBottom
    ) {
        this.modifier = modifier;
        this.info = info;
        this.title = title;
        this.user = user;
        this.onBack = onBack;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.isMuted = isMuted;
        this.onCall = onCall;
        this.onVideo = onVideo;
        this.onSearch = onSearch;
        this.onMenu = onMenu;
        this.onInfo = onInfo;
        this.onPin = onPin;
        this.onShare = onShare;
        this.onBlock = onBlock;
        this.onReport = onReport;
        this.onMute = onMute;
        this.onArchive = onArchive;
        this.onDelete = onDelete;
        this.isGroup = isGroup;
        this.onAction = onAction;
        this.showBadge = showBadge;
        this.width = width;
        this.height = height;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // A composer that is not a Composer, or flags that are not an Integer, throw
        // ClassCastException before playerControls runs. Its result is returned unchanged.
        return ChatScreenKt.playerControls(
                this.modifier,
                this.info,
                this.title,
                this.user,
                this.onBack,
                this.isOnline,
                this.isTyping,
                this.isMuted,
                this.onCall,
                this.onVideo,
                this.onSearch,
                this.onMenu,
                this.onInfo,
                this.onPin,
                this.onShare,
                this.onBlock,
                this.onReport,
                this.onMute,
                this.onArchive,
                this.onDelete,
                this.isGroup,
                this.onAction,
                this.showBadge,
                this.width,
                this.height,
                this.paddingTop,
                this.paddingBottom,
                (Composer) composer,
                (Integer) changed
        );
    }
}
