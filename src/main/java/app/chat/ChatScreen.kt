package app.chat

import androidx.compose.ui.node.ComposeUiNode
import O.E_2
import O.S0_2
import V.E1_2
import V.M0_2
import V.j_2
import androidx.compose.runtime.Composer
import V.o1_2
import V.p_2
import androidx.compose.runtime.State
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.t_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.l0_2
import androidx.compose.ui.platform.n1_2
import androidx.media3.exoplayer.ExoPlayer
import pear.artificialintelligence.R.string as Strings
import app.navigation.navigateSafe
import app.paywall.PaywallProduct
import theme.AppTheme
import attachment.AttachmentChooseResult
import attachment.findAttachmentUri
import attachment.saveAttachmentUri
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import billing.paywall.CoinsPaywall
import logging.Logger
import androidx.compose.ui.graphics.Color
import pear.artificialintelligence.presentation.Screens
import w9.P_2
import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Intrinsics

private fun sendChatIdAction(viewModel: ChatViewModel, chatId: Long) {
    viewModel.emitEvent(ChatEvent.ProfileClicked(chatId))
}

fun popOrNavigateDialogs(navController: NavHostController) {
    val backStackSize = navController.C().value.size
    // With more than two entries on the back stack there is a screen to return to, so the stack is
    // popped. Otherwise the user would leave the app, so the dialogs list is opened in place of
    // this route.
    if (backStackSize > 2) {
        navController.W()
    } else {
        navController.navigateSafe(Screens.Dialogs) {
            navigateToChatRoute(this)
        }
    }
}

private fun popOrNavigateDialogsAction(navController: NavHostController) {
    popOrNavigateDialogs(navController)
}

private fun navigateToChatRoute(navigator: NavOptionsBuilder) {
    // The literal must match the chat route pattern exactly, so the chat entry is removed rather
    // than left under the dialogs list.
    navigator.e("chat/{chat_id}") {
        popUpToInclusive()
    }
}

private fun sendDismissAction(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.OnAttachmentDismissed)
}

/**
 * Passing true makes the pop-up include the named route itself, not just the entries above it.
 */
private fun PopUpToBuilder.popUpToInclusive() {
    c(true)
}

private fun sendMessageAction(viewModel: ChatViewModel, msg: MessageItem, index: Int) {
    viewModel.emitEvent(ChatEvent.MessageButtonClicked(msg, index))
}

private fun popOrNavigateDialogsOnBack(navController: NavHostController) {
    popOrNavigateDialogs(navController)
}

private fun sendItemAction(viewModel: ChatViewModel, product: PaywallProduct) {
    viewModel.emitEvent(ChatEvent.ChatCoinsOfferClicked(product))
}

private fun sendReportAction(viewModel: ChatViewModel, source: CoinsPaywall.CoinsPaywallSource) {
    viewModel.emitEvent(ChatEvent.ChatPersonCoinsPaywallClicked(source))
}

private fun sendSelectItemAction(viewModel: ChatViewModel, product: PaywallProduct) {
    viewModel.emitEvent(ChatEvent.ChatProPlusOfferClicked(product))
}

private fun sendClearAction(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.OnEditPersonClicked)
}

private fun sendTextAction(viewModel: ChatViewModel, text: String) {
    viewModel.emitEvent(ChatEvent.SuggestSelect(text))
}

private fun sendIdAction(viewModel: ChatViewModel, id: Long) {
    viewModel.emitEvent(ChatEvent.DislikeMessageTapped(id))
}

private fun sendTimestampAction(viewModel: ChatViewModel, id: Long) {
    viewModel.emitEvent(ChatEvent.LikeMessageTapped(id))
}

private fun sendToggleAction(viewModel: ChatViewModel) {
    viewModel.emitEvent(ChatEvent.LoadMore)
}

// Restart entry point used when the chat screen is recomposed.
private fun recomposeChatScreen(navController: NavHostController, player: ExoPlayer, changed: Int, defaults: Int, composer: Composer, force: Int) {
    // OR-ing 1 into the flags sets the lowest bit before the call is made again, so a restarted
    // call differs from the first call.
    chatScreen(navController, player, composer, M0_2.a(changed or 1), defaults)
}

private fun sendTwoLongAction(viewModel: ChatViewModel, position: Long, duration: Long) {
    viewModel.emitEvent(ChatEvent.ProgressChanged(position, duration))
}

private fun sendBooleanAction(viewModel: ChatViewModel, enabled: Boolean) {
    viewModel.emitEvent(ChatEvent.NotificationPermission(enabled))
}

// Forwards an attachment picked on another screen to the view model, then clears it.
fun checkBackStack(navController: NavController, viewModel: ChatViewModel, composer: Composer, changed: Int) {
    val composer1 = composer.q(-1847225396)
    // Bits 1 and 2 of the flags belong to the first parameter. When neither bit is set, 4 or 2 is
    // recorded for it; the caller's value is kept otherwise.
    val changed1 = if ((changed and 6) == 0) {
        (if (composer1.l(navController)) 4 else 2) or changed
    } else {
        changed
    }
    // Bits 4 and 5 (0x30) hold the same two-bit slot for the second parameter, with 32 or 16
    // recorded for it.
    val changed2 = if ((changed and 0x30) == 0) {
        changed1 or (if (composer1.l(viewModel)) 32 else 16)
    } else {
        changed1
    }
    // The mask 19 is 0b10011. The result equals 18 only when the restart bit is clear and the
    // view-model slot holds 16; nothing is redrawn in that case.
    if ((changed2 and 19) == 18 && composer1.t()) {
        composer1.B()
    } else {
        if (p_2.H()) {
            p_2.Q(-1847225396, changed2, -1, "pear.artificialintelligence.presentation.screens.chat.CheckBackStack (ChatScreen.kt:563)")
        }
        val attachmentResult = unwrapState(o1_2.a(navController.findAttachmentUri(), null, null, composer1, 48, 2))
        // Nothing is forwarded while no result is pending. After forwarding, the result is reset
        // to null, so this branch stops running until a new pick arrives.
        if (attachmentResult != null) {
            composer1.S(1011297666)
            // The remembered block is rebuilt if the view model, the result or the nav controller
            // differs, so it never captures stale references.
            val changed3 = composer1.l(viewModel) or
                composer1.l(attachmentResult) or
                composer1.l(navController)
            var rememberedValue = composer1.g()
            if (changed3 || rememberedValue == Composer.Companion.a()) {
                val block: suspend P_2.() -> Unit = {
                    when (attachmentResult.source) {
                        AttachmentChooseResult.Source.GALLERY -> {
                            viewModel.emitEvent(ChatEvent.ChatMediaEvent.FromGallery(attachmentResult.uri))
                        }
                        AttachmentChooseResult.Source.CAMERA -> {
                            viewModel.emitEvent(ChatEvent.ChatMediaEvent.FromCamera(attachmentResult.uri))
                        }
                    }
                    navController.saveAttachmentUri(null)
                }
                rememberedValue = block
                composer1.J(rememberedValue)
            }
            val block0 = rememberedValue as Function2<P_2, Continuation<Unit>?, Any?>
            composer1.I()
            // The result is the effect key. A new pick restarts the block, and an identical result
            // does not restart it.
            V.P_2.g(attachmentResult, block0, composer1, AttachmentChooseResult.STABLE)
        }
        if (p_2.H()) {
            p_2.P()
        }
    }
    val scope = composer1.w()
    if (scope != null) {
        scope.a { composer2: Composer, force: Int ->
            recomposeCheckBackStack(navController, viewModel, changed, composer2, force)
        }
    }
}

/**
 * A pending result is null, and the cast keeps that null instead of throwing.
 */
private fun unwrapState(state: State<*>): AttachmentChooseResult? {
    return state.value as AttachmentChooseResult?
}

/**
 * This is the restart entry for the attachment check. The original flags are passed with the
 * lowest bit set.
 */
private fun recomposeCheckBackStack(navController: NavController, viewModel: ChatViewModel, changed: Int, composer: Composer, force: Int) {
    checkBackStack(navController, viewModel, composer, M0_2.a(changed or 1))
}

// Dimmed overlay with a card of suggested and standard dislike reasons; tapping outside dismisses it.
private fun dislikeReasonsContent(
    onDismiss: Function0<Unit>,
    onSelect: Function1<String, Unit>,
    reasons: List<String>,
    suggestions: List<String>,
    composer: Composer,
    changed: Int
) {
    var dirty = changed
    val composer1 = composer.q(-1014156084)
    // The four parameters have two-bit slots at 1-2, 4-8, 16-32 and 128-256 times the base, giving
    // masks 6, 0x30, 0x180 and 3072.
    if ((changed and 6) == 0) {
        dirty = changed or if (composer1.l(onDismiss)) 4 else 2
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composer1.l(onSelect)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composer1.l(reasons)) 256 else 128
    }
    val currentChanged = if ((changed and 3072) == 0) {
        dirty or if (composer1.l(suggestions)) 2048 else 1024
    } else {
        dirty
    }
    // 1171 masks the restart bit and the high bit of each slot. A result of 1170 means every slot
    // held the low value, so nothing is redrawn.
    if ((currentChanged and 1171) == 1170 && composer1.t()) {
        composer1.B()
    } else {
        if (p_2.H()) {
            p_2.Q(-1014156084, currentChanged, -1, "pear.artificialintelligence.presentation.screens.chat.DislikeReasonsContent (ChatScreen.kt:288)")
        }
        val focusManager = composer1.m(l0_2.o()) as n1_2?
        composer1.S(-28940335)
        // The effect block is rebuilt only when the focus manager object differs, so the captured
        // reference stays current.
        val effectChanged = composer1.R(focusManager)
        var effectBlock = composer1.g()
        if (effectChanged || effectBlock == Composer.Companion.a()) {
            // Focus is cleared when the overlay appears, so the keyboard does not cover the
            // reasons card. A null manager skips this without error.
            val hideBlock: suspend P_2.() -> Unit = { focusManager?.b() }
            effectBlock = hideBlock
            composer1.J(effectBlock)
        }
        composer1.I()
        // Unit is used as the key, so this effect runs once for as long as the overlay stays on
        // screen.
        V.P_2.g(Unit, effectBlock as Function2<P_2, Continuation<Unit>?, Any?>, composer1, 6)
        val containerModifier = androidx.compose.foundation.b_2.d(
            t_2.f(Modifier, 0.0f, 1, null),
            Color.l(Color.Companion.a(), 0.6f, 0.0f, 0.0f, 0.0f, 14, null),
            null,
            2,
            null
        )
        composer1.S(-28930706)
        // The interaction source is created once and reused. A new source on each redraw would
        // drop pointer state between frames.
        var interactionSource = composer1.g()
        if (interactionSource == Composer.Companion.a()) {
            interactionSource = MutableInteractionSource()
            composer1.J(interactionSource)
        }
        composer1.I()
        val backgroundModifier = androidx.compose.foundation.d_2.b(
            containerModifier,
            interactionSource as MutableInteractionSource,
            null,
            false,
            null,
            null,
            onDismiss,
            28,
            null
        )
        val rootMeasurePolicy = f_2.h(Alignment.Companion.o(), false)
        val currentCompositeKeyHash = j_2.a(composer1, 0)
        val currentLocalMap = composer1.E()
        val rootModifier = androidx.compose.ui.c_2.e(composer1, backgroundModifier)
        val applier = ComposeUiNode.Companion
        val block = applier.a()
        if (composer1.u() == null) {
            j_2.c()
        }
        composer1.s()
        if (composer1.n()) {
            composer1.x(block)
        } else {
            composer1.G()
        }
        val r = E1_2.a(composer1)
        val updateBlock = applier.c()
        E1_2.c(r, rootMeasurePolicy, updateBlock)
        val updateBlock0 = applier.e()
        E1_2.c(r, currentLocalMap, updateBlock0)
        val block0 = applier.b()
        // The key hash is written again only for a new node or when the hash changed, which keeps
        // the saved state slot stable.
        if (r.n() || !Intrinsics.b(r.g(), currentCompositeKeyHash)) {
            r.J(currentCompositeKeyHash)
            r.z(currentCompositeKeyHash, block0)
        }
        val value = applier.d()
        E1_2.c(r, rootModifier, value)
        val contentModifier = androidx.compose.foundation.layout.q_2.j(
            androidx.compose.foundation.layout.h_2.a.c(Modifier, Alignment.Companion.c()),
            b1.h_2.n(11f),
            b1.h_2.n(126f)
        )
        val fillContentModifier = t_2.w(
            androidx.compose.foundation.layout.k_2.d(contentModifier, z.H_2.Min),
            b1.h_2.n(if (suggestions.isEmpty()) 230f else 260f),
            0.0f,
            2,
            null
        )
        val switchBackground = androidx.compose.foundation.b_2.c(
            fillContentModifier,
            AppTheme.colors(composer1, AppTheme.STABLE).dialogBackground(),
            RoundedCornerShape(b1.h_2.n(14f))
        )
        val switchMeasurePolicy = z.g_2.a(Arrangement.g(), Alignment.Companion.k(), composer1, 0)
        val currentCompositeKeyHash0 = j_2.a(composer1, 0)
        val currentLocalMap0 = composer1.E()
        val switchModifier = androidx.compose.ui.c_2.e(composer1, switchBackground)
        val block1 = applier.a()
        if (composer1.u() == null) {
            j_2.c()
        }
        composer1.s()
        if (composer1.n()) {
            composer1.x(block1)
        } else {
            composer1.G()
        }
        val r0 = E1_2.a(composer1)
        val updateBlock1 = applier.c()
        E1_2.c(r0, switchMeasurePolicy, updateBlock1)
        val updateBlock2 = applier.e()
        E1_2.c(r0, currentLocalMap0, updateBlock2)
        val block2 = applier.b()
        if (r0.n() || !Intrinsics.b(r0.g(), currentCompositeKeyHash0)) {
            r0.J(currentCompositeKeyHash0)
            r0.z(currentCompositeKeyHash0, block2)
        }
        val value0 = applier.d()
        E1_2.c(r0, switchModifier, value0)
        composer1.S(-1726940796)
        // An empty suggestion list draws neither its section nor the "reasons" header below it.
        // The standard reasons then stand alone.
        if (!suggestions.isEmpty()) {
            val chipsMeasurePolicy = z.T_2.b(
                Arrangement.n(b1.h_2.n(8f)),
                Alignment.Companion.i(),
                composer1,
                54
            )
            val currentCompositeKeyHash1 = j_2.a(composer1, 0)
            val currentLocalMap1 = composer1.E()
            val chipsModifierBase = androidx.compose.foundation.layout.q_2.m(
                androidx.compose.foundation.layout.q_2.k(Modifier, b1.h_2.n(20f), 0.0f, 2, null),
                0.0f,
                b1.h_2.n(20f),
                0.0f,
                b1.h_2.n(4f),
                5,
                null
            )
            val chipsModifier = androidx.compose.ui.c_2.e(composer1, chipsModifierBase)
            val block3 = applier.a()
            if (composer1.u() == null) {
                j_2.c()
            }
            composer1.s()
            if (composer1.n()) {
                composer1.x(block3)
            } else {
                composer1.G()
            }
            val r1 = E1_2.a(composer1)
            val updateBlock3 = applier.c()
            E1_2.c(r1, chipsMeasurePolicy, updateBlock3)
            val updateBlock4 = applier.e()
            E1_2.c(r1, currentLocalMap1, updateBlock4)
            val block4 = applier.b()
            if (r1.n() || !Intrinsics.b(r1.g(), currentCompositeKeyHash1)) {
                r1.J(currentCompositeKeyHash1)
                r1.z(currentCompositeKeyHash1, block4)
            }
            val value1 = applier.d()
            E1_2.c(r1, chipsModifier, value1)
            val suggestionsTitle = J0.g_2.b(Strings.dislike_suggestions_title, composer1, 0)
            S0_2.b(
                suggestionsTitle,
                null,
                AppTheme.colors(composer1, AppTheme.STABLE).secondaryContent(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                AppTheme.typography(composer1, AppTheme.STABLE).titleStyle(),
                composer1,
                0,
                0,
                65530
            )
            E_2.a(
                null,
                AppTheme.colors(composer1, AppTheme.STABLE).secondaryContent(),
                0.0f,
                0.0f,
                composer1,
                0,
                13
            )
            composer1.P()
            for (s in suggestions) {
                val itemModifier = t_2.h(Modifier, 0.0f, 1, null)
                composer1.S(-1393100843)
                // The test `(currentChanged and 112) == 32` is true when onSelect is known to
                // differ. In that case the click lambda is rebuilt with the new callback.
                val effectChanged0 = composer1.R(s) or
                    (if ((currentChanged and 112) == 32) true else false)
                var clickBlock = composer1.g()
                if (effectChanged0 || clickBlock == Composer.Companion.a()) {
                    // Each row captures its own string. Duplicate strings in the list give
                    // separate rows that report the same text.
                    clickBlock = { selectSuggestedReason(onSelect, s) }
                    composer1.J(clickBlock)
                }
                composer1.I()
                S0_2.b(
                    s,
                    androidx.compose.foundation.layout.q_2.j(
                        androidx.compose.foundation.d_2.d(
                            itemModifier,
                            false,
                            null,
                            null,
                            clickBlock as Function0<Unit>,
                            7,
                            null
                        ),
                        b1.h_2.n(22f),
                        b1.h_2.n(18f)
                    ),
                    AppTheme.colors(composer1, AppTheme.STABLE).primaryContent(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    null,
                    AppTheme.typography(composer1, AppTheme.STABLE).bodyStyle(),
                    composer1,
                    0,
                    3072,
                    57336
                )
            }
        }
        composer1.I()
        composer1.S(-1726885976)
        // This header only separates the two groups, so it shows only when suggestions were shown
        // above it.
        if (!suggestions.isEmpty()) {
            val headerMeasurePolicy = z.T_2.b(
                Arrangement.n(b1.h_2.n(8f)),
                Alignment.Companion.i(),
                composer1,
                54
            )
            val currentCompositeKeyHash2 = j_2.a(composer1, 0)
            val currentLocalMap2 = composer1.E()
            val headerModifierBase = androidx.compose.foundation.layout.q_2.m(
                androidx.compose.foundation.layout.q_2.k(Modifier, b1.h_2.n(20f), 0.0f, 2, null),
                0.0f,
                b1.h_2.n(8f),
                0.0f,
                b1.h_2.n(4f),
                5,
                null
            )
            val headerModifier = androidx.compose.ui.c_2.e(composer1, headerModifierBase)
            val block5 = applier.a()
            if (composer1.u() == null) {
                j_2.c()
            }
            composer1.s()
            if (composer1.n()) {
                composer1.x(block5)
            } else {
                composer1.G()
            }
            val r2 = E1_2.a(composer1)
            val updateBlock5 = applier.c()
            E1_2.c(r2, headerMeasurePolicy, updateBlock5)
            val updateBlock6 = applier.e()
            E1_2.c(r2, currentLocalMap2, updateBlock6)
            val block6 = applier.b()
            if (r2.n() || !Intrinsics.b(r2.g(), currentCompositeKeyHash2)) {
                r2.J(currentCompositeKeyHash2)
                r2.z(currentCompositeKeyHash2, block6)
            }
            val value2 = applier.d()
            E1_2.c(r2, headerModifier, value2)
            val reasonsTitle = J0.g_2.b(Strings.dislike_reasons_title, composer1, 0)
            S0_2.b(
                reasonsTitle,
                null,
                AppTheme.colors(composer1, AppTheme.STABLE).secondaryContent(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                AppTheme.typography(composer1, AppTheme.STABLE).titleStyle(),
                composer1,
                0,
                0,
                65530
            )
            E_2.a(
                null,
                AppTheme.colors(composer1, AppTheme.STABLE).secondaryContent(),
                0.0f,
                0.0f,
                composer1,
                0,
                13
            )
            composer1.P()
        }
        composer1.I()
        composer1.S(-1726857535)
        // Reasons always render in list order, and an empty list leaves the card holding only the
        // suggestion section, or nothing at all.
        reasons.forEachIndexed { _, r ->
            val reasonModifier = t_2.h(Modifier, 0.0f, 1, null)
            composer1.S(-1393046711)
            val effectChanged1 = composer1.R(r) or
                (if ((currentChanged and 112) == 32) true else false)
            var clickBlock0 = composer1.g()
            if (effectChanged1 || clickBlock0 == Composer.Companion.a()) {
                clickBlock0 = { selectReason(onSelect, r) }
                composer1.J(clickBlock0)
            }
            composer1.I()
            S0_2.b(
                r,
                androidx.compose.foundation.layout.q_2.j(
                    androidx.compose.foundation.d_2.d(
                        reasonModifier,
                        false,
                        null,
                        null,
                        clickBlock0 as Function0<Unit>,
                        7,
                        null
                    ),
                    b1.h_2.n(22f),
                    b1.h_2.n(18f)
                ),
                AppTheme.colors(composer1, AppTheme.STABLE).primaryContent(),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                AppTheme.typography(composer1, AppTheme.STABLE).bodyStyle(),
                composer1,
                0,
                0,
                65528
            )
        }
        composer1.I()
        // Two closings match the two open layouts, the column and the root box. Removing either
        // one unbalances the layout tree.
        composer1.P()
        composer1.P()
        if (p_2.H()) {
            p_2.P()
        }
    }
    val scope = composer1.w()
    if (scope != null) {
        scope.a { composer2: Composer, force: Int ->
            recomposeDislikeReasonsContent(onDismiss, onSelect, reasons, suggestions, changed, composer2, force)
        }
    }
}

private fun selectSuggestedReason(onSelect: Function1<String, Unit>, reason: String) {
    // The message is built lazily inside the lambda, so the string is only formatted if the logger
    // runs the block.
    Logger.log { suggestedReasonLog(reason) }
    onSelect.invoke(reason)
}

private fun suggestedReasonLog(reason: String): String {
    return "select dislike reason $reason"
}

/**
 * This logs the same message as a suggested pick, so log lines do not show which group a reason
 * came from.
 */
private fun selectReason(onSelect: Function1<String, Unit>, reason: String) {
    Logger.log { reasonLog(reason) }
    onSelect.invoke(reason)
}

private fun reasonLog(reason: String): String {
    return "select dislike reason $reason"
}

private fun recomposeDislikeReasonsContent(
    onDismiss: Function0<Unit>,
    onSelect: Function1<String, Unit>,
    reasons: List<String>,
    suggestions: List<String>,
    changed: Int,
    composer: Composer,
    force: Int
) {
    // This is the restart entry for the overlay. It passes the same lists and callbacks with the
    // lowest flag bit set.
    dislikeReasonsContent(onDismiss, onSelect, reasons, suggestions, composer, M0_2.a(changed or 1))
}
