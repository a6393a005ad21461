/*
 * Serializes ChatStatus by each entry's code, under the name "ChatStatus".
 */
package common

import pear.artificialintelligence.data.model.chats.ChatStatus
import serializers.CodeSerializer

object ChatStatusSerializer : CodeSerializer<ChatStatus>("ChatStatus", ChatStatus.entries, { it.code })
