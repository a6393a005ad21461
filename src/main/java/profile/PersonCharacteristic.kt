package profile

/**
 * A named trait value; toViewState multiplies it by 10 before rounding.
 */
data class PersonCharacteristic(
    val name: String,
    val value: Float
)
