/*
 * Builds navigation route strings by substituting arguments into fixed templates. Destinations
 * without arguments return constant routes.
 */
package app.navigation2

import java.net.URLEncoder

object Routes {

    /**
     * chatRoute(42) gives "chat/42".
     */
    fun chatRoute(chatId: Long): String {
        return "chat/{chat_id}".replace(
            oldValue = "{chat_id}",
            newValue = chatId.toString()
        )
    }

    fun checkPhotoDialogRoute(): String {
        return "check_photo_dialog"
    }

    /**
     * The uuid is inserted as given, without encoding.
     */
    fun paywallRoute(uuid: String): String {
        return "paywall/{uuid}".replace(
            oldValue = "{uuid}",
            newValue = uuid
        )
    }

    /**
     * The URL is form-encoded so that its slashes don't split the route, e.g. "a/b c" becomes
     * "a%2Fb+c".
     */
    fun photoScreenRoute(photoUrl: String): String {
        return "photo_screen/{photo_url}".replace(
            oldValue = "{photo_url}",
            newValue = URLEncoder.encode(photoUrl)
        )
    }

    fun profileRoute(characterId: Long): String {
        return "profile/{character_id}".replace(
            oldValue = "{character_id}",
            newValue = characterId.toString()
        )
    }

    /**
     * Both placeholders are replaced in turn, so profileEditRoute(7) gives "profile_edit/7/false".
     */
    fun profileEditRoute(characterId: Long, chooseAvatar: Boolean = false): String {
        return "profile_edit/{character_id}/{choose_avatar}"
            .replace(
                oldValue = "{character_id}",
                newValue = characterId.toString()
            )
            .replace(
                oldValue = "{choose_avatar}",
                newValue = chooseAvatar.toString()
            )
    }

    fun userAiUsageAssuranceDialogRoute(): String {
        return "user_ai_usage_assurance_dialog"
    }
}
