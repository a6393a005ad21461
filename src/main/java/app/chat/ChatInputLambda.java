/*
 * Captures thirty-six values when built and, on each invoke, passes them in field order to
 * ChatScreenKt.render with the composer and flags appended. Every field is public and final, so
 * the captured set stays fixed for the object's lifetime, and changing any value takes a new
 * instance.
 */
package app.chat;

import androidx.compose.foundation.lazy.LazyListState;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

import app.paywall.PaywallData;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Calls ChatScreenKt.render with the captured arguments plus the
 * composer and change flags passed to invoke.
 */
public final class ChatInputLambda implements kotlin.jvm.functions.Function2 {
    /**
     * The field order, the constructor parameters and the render argument list match position for
     * position. A new value must be added at the same place in all three.
     */
    public final Modifier modifier;

    public final LazyListState listState;

    /**
     * suggestions is stored by reference, not copied, so later changes through the caller's list
     * reach the next render call. Its raw type leaves the elements unchecked.
     */
    public final List suggestions;

    public final UiCharacter user;

    public final CurrentMediaItem mediaState;

    /**
     * onSend and onAttach hold PaywallData objects, not callbacks. Because they share one type,
     * they can be swapped in the constructor call without a compile error.
     */
    public final PaywallData onSend;

    public final PaywallData onAttach;

    public final Function0 onTyping;

    /**
     * isEnabled, isRecording and isMultiline are three adjacent booleans with the same swap risk.
     */
    public final boolean isEnabled;

    public final boolean isRecording;

    public final boolean isMultiline;

    /**
     * This is the only long value, forwarded twelfth, after isMultiline.
     */
    public final long timestamp;

    public final Function1 onVoice;

    public final Function1 onImage;

    public final Function1 onEmoji;

    public final Function0 onClear;

    /**
     * ChatState is abstract, so this holds whatever subclass the caller passed, or null. render
     * gets that same object on each call.
     */
    public final ChatState state;

    public final Function1 onFocus;

    public final Function0 onBlur;

    public final Function1 onPaste;

    public final Function2 onCamera;

    public final Function1 onAction;

    public final Function2 onContact;

    public final Function1 onGif;

    public final Function1 onSticker;

    public final Function1 onMention;

    public final Function0 onHeight;

    public final Function0 onSubmit;

    public final Function1 onDraft;

    public final Function1 onCancel;

    /**
     * hasAttachments is the last boolean and sits just before the block of ints in the argument
     * order.
     */
    public final boolean hasAttachments;

    /**
     * maxLength, minLength, lineCount, padding and spacing are five adjacent ints. No relation
     * between minLength and maxLength is enforced here, and zero or negative values pass through.
     */
    public final int maxLength;

    public final int minLength;

    public final int lineCount;

    public final int padding;

    public final int spacing;

    /**
     * Assigns each parameter to its field with no checks or defaults.
     */
    public ChatInputLambda(
            Modifier modifier,
            LazyListState listState,
            List suggestions,
            UiCharacter user,
            CurrentMediaItem mediaState,
            PaywallData onSend,
            PaywallData onAttach,
            Function0 onTyping,
            boolean isEnabled,
            boolean isRecording,
            boolean isMultiline,
            long timestamp,
            Function1 onVoice,
            Function1 onImage,
            Function1 onEmoji,
            Function0 onClear,
            ChatState state,
            Function1 onFocus,
            Function0 onBlur,
            Function1 onPaste,
            Function2 onCamera,
            Function1 onAction,
            Function2 onContact,
            Function1 onGif,
            Function1 onSticker,
            Function1 onMention,
            Function0 onHeight,
            Function0 onSubmit,
            Function1 onDraft,
            Function1 onCancel,
            boolean hasAttachments,
            int maxLength,
            int minLength,
            int lineCount,
            int padding,
            int spacing
    ) {
        this.modifier = modifier;
        this.listState = listState;
        this.suggestions = suggestions;
        this.user = user;
        this.mediaState = mediaState;
        this.onSend = onSend;
        this.onAttach = onAttach;
        this.onTyping = onTyping;
        this.isEnabled = isEnabled;
        this.isRecording = isRecording;
        this.isMultiline = isMultiline;
        this.timestamp = timestamp;
        this.onVoice = onVoice;
        this.onImage = onImage;
        this.onEmoji = onEmoji;
        this.onClear = onClear;
        this.state = state;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onPaste = onPaste;
        this.onCamera = onCamera;
        this.onAction = onAction;
        this.onContact = onContact;
        this.onGif = onGif;
        this.onSticker = onSticker;
        this.onMention = onMention;
        this.onHeight = onHeight;
        this.onSubmit = onSubmit;
        this.onDraft = onDraft;
        this.onCancel = onCancel;
        this.hasAttachments = hasAttachments;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.lineCount = lineCount;
        this.padding = padding;
        this.spacing = spacing;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The casts to Composer and Integer throw ClassCastException for arguments of other types,
        // so render does not run. render's result is returned as is.
        return ChatScreenKt.render(
                this.modifier,
                this.listState,
                this.suggestions,
                this.user,
                this.mediaState,
                this.onSend,
                this.onAttach,
                this.onTyping,
                this.isEnabled,
                this.isRecording,
                this.isMultiline,
                this.timestamp,
                this.onVoice,
                this.onImage,
                this.onEmoji,
                this.onClear,
                this.state,
                this.onFocus,
                this.onBlur,
                this.onPaste,
                this.onCamera,
                this.onAction,
                this.onContact,
                this.onGif,
                this.onSticker,
                this.onMention,
                this.onHeight,
                this.onSubmit,
                this.onDraft,
                this.onCancel,
                this.hasAttachments,
                this.maxLength,
                this.minLength,
                this.lineCount,
                this.padding,
                this.spacing,
                (Composer) composer,
                (Integer) changed
        );
    }
}
