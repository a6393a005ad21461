/*
 * The navigation targets the home screen can emit, each as an immutable value.
 */
package app.home

import java.util.UUID
import kotlin.random.Random

sealed interface NavigationAction {
    /**
     * Equality includes the UUID, so requests with different UUIDs stay distinct.
     */
    data class ShowPaywall(
        val uuid: UUID,
    ) : NavigationAction

    data class OpenChat(
        val chatId: Long,
        /**
         * Random value that makes otherwise equal actions distinct
         * */
        val hash: Int = Random.nextInt(),
    ) : NavigationAction

    /**
     * A data object, so every emission is the same equal instance.
     */
    data object OpenSettings: NavigationAction

    data class OpenProfile(
        val id: Long,
    ): NavigationAction
}
