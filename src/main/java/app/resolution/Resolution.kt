package app.resolution

/** Gives the output for a value. */
fun interface Resolution<out T> {
    fun resolve(value: Any?): T
}

/** Always gives [text]. */
class ZeroResult(private val text: String) : Resolution<String> {
    override fun resolve(value: Any?): String = text
}

/** Gives the output of the first of [choices] whose test holds for the value. */
class ChooseResult<T>(private val choices: List<Pair<(Any?) -> Boolean, Resolution<T>>>) : Resolution<T> {
    /**
     * first throws NoSuchElementException when no test holds or the list is empty. There is no
     * default output.
     */
    override fun resolve(value: Any?): T = choices.first { (test, _) -> test(value) }.second.resolve(value)
}
