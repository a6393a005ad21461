package time

import kotlin.time.Clock

/** The clock experiment marks are stamped with. */
object TimeProvider {
    /**
     * The system clock; replacing it changes the time every experiment mark gets.
     */
    val current: Clock = Clock.System
}
