package profile

/**
 * A named trait value; toEditCharacterParams multiplies it by 10 before rounding.
 */
data class PersonCharacteristic(
    val name: String,
    val value: Float
)
