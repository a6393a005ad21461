/*
 * Chooses which half of a split-flap card a Flap draws.
 */
package timer

enum class FlapPosition {
    TOP, BOTTOM
}
