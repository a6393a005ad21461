package app.chat

import pear.artificialintelligence.data.model.characters.CharacterRaw
import pear.artificialintelligence.data.model.chats.ChatStatus
import pear.artificialintelligence.data.model.chats.MessageRaw
import pear.artificialintelligence.data.model.chats.MessageTypeRaw
import pear.artificialintelligence.data.model.chats.SenderType

/**
 * A feedback whose isPositive is null maps to no feedback at all, and a negative one without text
 * keeps an empty string.
 */
private fun MessageRaw.toFeedback(): MessageFeedback? = this.feedback?.let {
    when (it.isFeedbackPositive) {
        true -> MessageFeedback.Positive
        false -> MessageFeedback.Negative(it.negativeFeedbackReason ?: "")
        null -> null
    }
}

/** Map backend ChatStatus to UI PresenceState. */
fun ChatStatus.toPresence(): PresenceState = when (this) {
    ChatStatus.ONLINE -> PresenceState.Online
    ChatStatus.TYPING -> PresenceState.Typing
    ChatStatus.OFFLINE -> PresenceState.Offline
    ChatStatus.UNPAID -> PresenceState.Unpaid
    ChatStatus.RECORDING_VOICE -> PresenceState.Recording
    ChatStatus.RECORDING_VIDEO -> PresenceState.Recording
    ChatStatus.SENDING_PHOTO -> PresenceState.SendingPhoto
    else -> PresenceState.Offline
}

/** Looks up a SenderRole by its ordinal. */
fun genderFromIndex(index: Int): SenderRole = SenderRole.entries[index]

/**
 * Only incoming NSFW text with a non-null bluredText is parsed for bold spans; every other message
 * gets no blur positions.
 */
fun MessageRaw.toMessageItem(isUnblurByCoupons: Boolean): MessageItem {
    val fromUser = sender == SenderType.USER
    val messageType = this.toMessageType(isUnblurByCoupons, fromUser)
    val replaceBoldTagResult = if (!fromUser
        && messageType is MessageType.Text
        && messageType.bluredText != null
        && messageType.isNSFW
    ) {
        val replaceBoldTagChat = StyleTextParser()
        replaceBoldTagChat.parseStyledText(messageType.bluredText, "<b>", "</b>")
    } else {
        null
    }

    // The bold tags are stripped from the shown text whatever the sender, so the tags only survive
    // as positions from the parse above.
    val cleaned = this.body.replace("<b>", "").replace("</b>", "")

    val dateTime = parseUtcToLocal(this.createdAt)
    // The reaction shown is the first one left by the other side: the bot's on a user message, the
    // user's on a bot message.
    return MessageItem(
        id = this.id,
        msg = cleaned,
        isMine = fromUser,
        dateTime = dateTime,
        messageType = messageType,
        wasSubscribedAtSent = this.hadSubscription,
        reaction = this.reactions
            .firstOrNull { it.sender == if (fromUser) SenderType.BOT else SenderType.USER }
            ?.emoji
            ?: "",
        msgBlurStylePos = replaceBoldTagResult?.positions ?: emptyList(),
        feedback = this.toFeedback(),
    )
}

/**
 * Missing meta fields default to empty strings, zero or false rather than failing the mapping.
 */
private fun MessageRaw.toMessageType(
    isUnblurByCoupons: Boolean,
    isMine: Boolean
): MessageType {
    return when (this.type) {
        MessageTypeRaw.TEXT -> {
            MessageType.Text(
                bluredText = this.meta.blurredText,
                isNSFW = this.meta.isNSFW ?: false
            )
        }
        MessageTypeRaw.IMAGE -> {
            // A picture without meta.photoUrl falls back to the message body, and the sender's own
            // pictures always count as unblurred.
            MessageType.Picture(
                photoUrl = this.meta.photoUrl ?: this.body,
                thumbUrl = this.meta.thumbUrl ?: "",
                blurUrl = this.meta.blurUrl ?: "",
                isNSFW = this.meta.isNSFW ?: false,
                isUnblured = if (isMine) true else this.meta.isUnblurred ?: false,
                isUnblurByCoupons = isUnblurByCoupons
            )
        }

        MessageTypeRaw.VOICE -> {
            MessageType.Audio(
                voiceUrl = this.meta.voiceUrl ?: "",
                voiceDuration = this.meta.voiceDuration?.toLong() ?: 0
            )
        }

        MessageTypeRaw.VIDEO -> {
            MessageType.Video(
                thumbUrl = this.meta.thumbUrl ?: ""
            )
        }

        MessageTypeRaw.BUTTONS -> {
            MessageType.Buttons(
                buttons = this.meta.buttons ?: emptyList()
            )
        }

        // An offer with an unknown name, like any unhandled type, becomes an empty non-NSFW text
        // message.
        MessageTypeRaw.OFFER -> when (this.meta.offerId) {
            "persona_editing_free_users_offer" -> MessageType.PersonaEditingOffer
            "pro_plus_upgrade_offer" -> MessageType.ProPlusUpgradeOffer
            "discount_40_percent_for_3000_coins" -> MessageType.DiscountOffer
            else -> MessageType.Text(
                bluredText = null,
                isNSFW = false
            )
        }
        else ->
            MessageType.Text(
                bluredText = null,
                isNSFW = false
            )
    }
}

/**
 * A character with no chat gets currentChatId -1, and every mapped character is given the GIRL
 * role.
 */
fun CharacterRaw.toCharacterItem(): UiCharacter = UiCharacter(
    id = this.id,
    avatarUrl = pictureUrl,
    name = this.name,
    age = age,
    galleryPhotoUrls = this.publicPicUrls ?: emptyList(),
    currentChatId = this.chatId ?: -1,
    role = SenderRole.GIRL,
    msgCount = this.msgCount,
    isPremium = this.isPremium,
    suggestedReplies = this.suggestions,
    defaultSuggests = this.defaultSuggests,
    interests = this.interests,
)
