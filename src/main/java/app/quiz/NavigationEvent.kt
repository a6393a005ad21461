/*
 * Navigation commands; each NextStep gets a random hash, so two separately created ones rarely
 * compare equal.
 */
package app.quiz

import java.util.UUID
import kotlin.random.Random

sealed class NavigationEvent {
    data object NavBack : NavigationEvent()
    data class NextStep(val hash: Long = Random.nextLong()) : NavigationEvent()
    data class GoToPaywall(val uuid: UUID) : NavigationEvent()
}
