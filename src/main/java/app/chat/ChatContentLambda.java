/*
 * Holds fifty values for one call to ChatScreenKt.chatContent and repeats that call each time
 * invoke runs. The constructor stores each argument in the public final field of the same name.
 * invoke passes all fifty fields back in the order they are declared, then the composer and flags
 * it received. Nothing is written after construction, so every invoke forwards identical captured
 * values, and only the two invoke arguments can differ between calls.
 */
package app.chat;

import androidx.compose.foundation.lazy.LazyListState;

import meta.ChatMeta;

import androidx.compose.runtime.Composer;

import app.paywall.PaywallData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Calls ChatScreenKt.chatContent with the captured arguments plus the
 * composer and change flags passed to invoke.
 */
public final class ChatContentLambda implements kotlin.jvm.functions.Function2 {
    /**
     * The field order, the constructor parameter order and the argument order in invoke line up
     * one to one. A new captured value has to go at the same position in all three places, or
     * chatContent receives shifted arguments.
     */
    public final String chatId;

    public final ChatMeta header;

    /**
     * The constructor keeps the caller's List reference, not a copy, so changes made through that
     * same reference show up in later invokes. The raw type means element types are not checked
     * here.
     */
    public final List items;

    /**
     * incoming and outgoing share the PaywallData type, so passing them to the constructor in
     * swapped order still compiles. Only their position tells them apart.
     */
    public final PaywallData incoming;

    public final PaywallData outgoing;

    public final UiCharacter user;

    public final PresenceState presence;

    public final CurrentMediaItem mediaState;

    public final Function0 onRetry;

    /**
     * isGroup, isMuted and isPinned are adjacent booleans with the same swap risk, and the
     * compiler cannot catch a reordering among them.
     */
    public final boolean isGroup;

    public final boolean isMuted;

    public final boolean isPinned;

    /**
     * This is the only long among the captured values. It is forwarded as the thirteenth argument,
     * right after isPinned.
     */
    public final long timestamp;

    public final Function1 onSelect;

    public final Function0 onLongPress;

    public final Function0 onDismiss;

    public final Function1 onScroll;

    public final Function1 onAttach;

    public final Function1 onReply;

    public final Function0 onCopy;

    public final Function0 onDelete;

    /**
     * The same LazyListState object goes to chatContent on every invoke, so the scroll position it
     * holds carries over between calls.
     */
    public final LazyListState listState;

    public final int columns;

    public final ChatState state;

    public final Function1 onSend;

    public final Function0 onVoice;

    public final Function1 onImage;

    public final Function2 onPaste;

    public final Function1 onEdit;

    public final Function1 onForward;

    public final Function0 onHeader;

    public final Function0 onFooter;

    public final Function2 onLinkClick;

    public final Function1 onPreview;

    public final Function1 onMention;

    public final Function1 onTyping;

    public final Function0 onRefresh;

    public final Function1 onSearch;

    /**
     * reactions is a second raw List, stored by reference just like items.
     */
    public final List reactions;

    public final Function1 onStatus;

    public final Function1 onTap;

    public final boolean showAvatar;

    public final boolean showTime;

    /**
     * paddingTop through offset are seven consecutive ints, passed last before the composer. None
     * is range-checked here, so zero or negative values go through unchanged.
     */
    public final int paddingTop;

    public final int paddingBottom;

    public final int spacing;

    public final int depth;

    public final int count;

    public final int limit;

    public final int offset;

    /**
     * Performs no validation: null references and any int or long value are stored as given and
     * only matter once chatContent uses them.
     */
    public ChatContentLambda(
            String chatId,
            ChatMeta header,
            List items,
            PaywallData incoming,
            PaywallData outgoing,
            UiCharacter user,
            PresenceState presence,
            CurrentMediaItem mediaState,
            Function0 onRetry,
            boolean isGroup,
            boolean isMuted,
            boolean isPinned,
            long timestamp,
            Function1 onSelect,
            Function0 onLongPress,
            Function0 onDismiss,
            Function1 onScroll,
            Function1 onAttach,
            Function1 onReply,
            Function0 onCopy,
            Function0 onDelete,
            LazyListState listState,
            int columns,
            ChatState state,
            Function1 onSend,
            Function0 onVoice,
            Function1 onImage,
            Function2 onPaste,
            Function1 onEdit,
            Function1 onForward,
            Function0 onHeader,
            Function0 onFooter,
            Function2 onLinkClick,
            Function1 onPreview,
            Function1 onMention,
            Function1 onTyping,
            Function0 onRefresh,
            Function1 onSearch,
            List reactions,
            Function1 onStatus,
            Function1 onTap,
            boolean showAvatar,
            boolean showTime,
            int paddingTop,
            int paddingBottom,
            int spacing,
            int depth,
            int count,
            int limit,
            int offset
    ) {
        this.chatId = chatId;
        this.header = header;
        this.items = items;
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.user = user;
        this.presence = presence;
        this.mediaState = mediaState;
        this.onRetry = onRetry;
        this.isGroup = isGroup;
        this.isMuted = isMuted;
        this.isPinned = isPinned;
        this.timestamp = timestamp;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
        this.onDismiss = onDismiss;
        this.onScroll = onScroll;
        this.onAttach = onAttach;
        this.onReply = onReply;
        this.onCopy = onCopy;
        this.onDelete = onDelete;
        this.listState = listState;
        this.columns = columns;
        this.state = state;
        this.onSend = onSend;
        this.onVoice = onVoice;
        this.onImage = onImage;
        this.onPaste = onPaste;
        this.onEdit = onEdit;
        this.onForward = onForward;
        this.onHeader = onHeader;
        this.onFooter = onFooter;
        this.onLinkClick = onLinkClick;
        this.onPreview = onPreview;
        this.onMention = onMention;
        this.onTyping = onTyping;
        this.onRefresh = onRefresh;
        this.onSearch = onSearch;
        this.reactions = reactions;
        this.onStatus = onStatus;
        this.onTap = onTap;
        this.showAvatar = showAvatar;
        this.showTime = showTime;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.spacing = spacing;
        this.depth = depth;
        this.count = count;
        this.limit = limit;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // composer is cast to Composer and changed to Integer before the call, so an argument of
        // another type throws ClassCastException and chatContent never runs. A null composer
        // passes the cast. Whatever chatContent returns is handed back unchanged.
        return ChatScreenKt.chatContent(
                this.chatId,
                this.header,
                this.items,
                this.incoming,
                this.outgoing,
                this.user,
                this.presence,
                this.mediaState,
                this.onRetry,
                this.isGroup,
                this.isMuted,
                this.isPinned,
                this.timestamp,
                this.onSelect,
                this.onLongPress,
                this.onDismiss,
                this.onScroll,
                this.onAttach,
                this.onReply,
                this.onCopy,
                this.onDelete,
                this.listState,
                this.columns,
                this.state,
                this.onSend,
                this.onVoice,
                this.onImage,
                this.onPaste,
                this.onEdit,
                this.onForward,
                this.onHeader,
                this.onFooter,
                this.onLinkClick,
                this.onPreview,
                this.onMention,
                this.onTyping,
                this.onRefresh,
                this.onSearch,
                this.reactions,
                this.onStatus,
                this.onTap,
                this.showAvatar,
                this.showTime,
                this.paddingTop,
                this.paddingBottom,
                this.spacing,
                this.depth,
                this.count,
                this.limit,
                this.offset,
                (Composer) composer,
                (Integer) changed
        );
    }
}
