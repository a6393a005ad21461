/*
 * Captures twenty-nine values and, when invoked with a LazyListScope, hands them plus that scope
 * to ChatScreenKt.buildMessagesList and returns its result. It takes a single argument and no
 * composer. Its argument order follows the constructor parameters rather than the field
 * declarations.
 */
package app.chat;

import androidx.compose.foundation.lazy.LazyListScope;

import app.paywall.PaywallData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Calls ChatScreenKt.buildMessagesList with the captured arguments and the
 * scope passed to invoke.
 */
public final class ChatRowLambda implements kotlin.jvm.functions.Function1 {
    public final boolean showHeader;

    public final boolean showFooter;

    /**
     * items is kept as the caller's List reference, not a copy, so changes made through that
     * reference are seen by the next invoke.
     */
    public final List items;

    public final UiCharacter user;

    public final Function1 onClick;

    /**
     * media and status are both PaywallData, so a swapped pair in the constructor call compiles
     * without error.
     */
    public final PaywallData media;

    /**
     * status is declared right after media, but the constructor takes it after onRetry, and invoke
     * passes it tenth, also after onRetry. Reordering these field declarations alone does not
     * change the call. Reordering the constructor parameters or the invoke arguments does.
     */
    public final PaywallData status;

    /**
     * This is the only long. It is the seventh constructor parameter and the seventh argument to
     * buildMessagesList.
     */
    public final long timestamp;

    public final Function1 onLoad;

    public final Function0 onRetry;

    public final Function1 onSwipe;

    public final ChatState state;

    public final CurrentMediaItem mediaState;

    public final Function0 onHold;

    public final boolean isSelected;

    public final Function1 onDismiss;

    public final Function1 onCopy;

    public final Function1 onDelete;

    public final Function0 onReply;

    public final Function1 onForward;

    public final Function0 onEdit;

    public final Function1 onAction;

    /**
     * onMention and onReact are the two-argument callbacks. Like every callback field, they are
     * only passed on and never called here.
     */
    public final Function2 onMention;

    public final Function1 onLink;

    public final Function2 onReact;

    public final Function1 onPreview;

    public final Function1 onScroll;

    public final Function0 onRefresh;

    /**
     * isPinned is the last captured value and is passed immediately before the scope argument.
     */
    public final boolean isPinned;

    /**
     * Assigns parameters to fields by name, so the difference between parameter order and field
     * order has no effect on what is stored. Nothing is null-checked.
     */
    public ChatRowLambda(
            boolean showHeader,
            boolean showFooter,
            List items,
            UiCharacter user,
            Function1 onClick,
            PaywallData media,
            long timestamp,
            Function1 onLoad,
            Function0 onRetry,
            PaywallData status,
            Function1 onSwipe,
            ChatState state,
            CurrentMediaItem mediaState,
            Function0 onHold,
            boolean isSelected,
            Function1 onDismiss,
            Function1 onCopy,
            Function1 onDelete,
            Function0 onReply,
            Function1 onForward,
            Function0 onEdit,
            Function1 onAction,
            Function2 onMention,
            Function1 onLink,
            Function2 onReact,
            Function1 onPreview,
            Function1 onScroll,
            Function0 onRefresh,
            boolean isPinned
    ) {
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.items = items;
        this.user = user;
        this.onClick = onClick;
        this.media = media;
        this.timestamp = timestamp;
        this.onLoad = onLoad;
        this.onRetry = onRetry;
        this.status = status;
        this.onSwipe = onSwipe;
        this.state = state;
        this.mediaState = mediaState;
        this.onHold = onHold;
        this.isSelected = isSelected;
        this.onDismiss = onDismiss;
        this.onCopy = onCopy;
        this.onDelete = onDelete;
        this.onReply = onReply;
        this.onForward = onForward;
        this.onEdit = onEdit;
        this.onAction = onAction;
        this.onMention = onMention;
        this.onLink = onLink;
        this.onReact = onReact;
        this.onPreview = onPreview;
        this.onScroll = onScroll;
        this.onRefresh = onRefresh;
        this.isPinned = isPinned;
    }

    /**
     * Passes the captured values, then the single invoke argument cast to LazyListScope. Any other type
     * throws ClassCastException. The captured values are the same on every call, because all of
     * them are final.
     */
    @Override
    public final Object invoke(Object scope) {
        // The captured values are listed in constructor order, so status goes tenth. The result of
        // buildMessagesList is returned unchanged.
        return ChatScreenKt.buildMessagesList(
                this.showHeader,
                this.showFooter,
                this.items,
                this.user,
                this.onClick,
                this.media,
                this.timestamp,
                this.onLoad,
                this.onRetry,
                this.status,
                this.onSwipe,
                this.state,
                this.mediaState,
                this.onHold,
                this.isSelected,
                this.onDismiss,
                this.onCopy,
                this.onDelete,
                this.onReply,
                this.onForward,
                this.onEdit,
                this.onAction,
                this.onMention,
                this.onLink,
                this.onReact,
                this.onPreview,
                this.onScroll,
                this.onRefresh,
                this.isPinned,
                (LazyListScope) scope
        );
    }
}
